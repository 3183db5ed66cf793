/*
 * Turns each push custom-message broadcast into a local broadcast with action "pushget", carrying
 * the message text under the "message" extra. Broadcasts with any other action are ignored.
 */
package com.i2506231664.zcd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

// 极光推送的自定义消息, 转发给 MainActivity 的 msgReceiver
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Intent pushIntent = new Intent("pushget");
            pushIntent.putExtra("message", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            // A local broadcast stays inside this app, so the listener must be registered through
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(context).sendBroadcast(pushIntent);
        }
    }
}
