/*
 * Downloads an APK through the system DownloadManager and opens the installer once that download
 * finishes. Building an instance starts everything: the constructor enqueues the download and
 * registers the completion receiver. The receiver matches the saved download id, unregisters
 * itself and then launches the install view.
 */
package com.i2506231664.zcd.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

// 用系统下载器下载新版APP, 下载完成后打开安装
public class DownloadUtils {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private Context mContext;
    private DownloadManager downloadManager;
    private long downloadId;

    public DownloadUtils(Context context, String url, String fileName) {
        // The application context is used because the receiver and the later startActivity run
        // after the caller may be gone.
        mContext = context.getApplicationContext();
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setMimeType(APK_TYPE);
        downloadId = downloadManager.enqueue(request);
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Completion broadcasts for other download ids are skipped, and the receiver stays
            // registered for this one.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            mContext.unregisterReceiver(this);
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            // A null uri, as for a failed download, means no installer is started.
            if (uri != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, APK_TYPE);
                // NEW_TASK is needed to start an activity from an application context. The read
                // grant lets the installer open the content uri.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(install);
            }
        }
    };
}
