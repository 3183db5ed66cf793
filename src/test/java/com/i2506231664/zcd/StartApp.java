package com.i2506231664.zcd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app in its host (not one of the tests): mvn -q test -Dtest=StartApp. It launches what the launcher
 * launches and prints, second by second, the title, the page the WebView loads and whether the error panel shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        for (int second = 0; second <= 5; second++) {
            System.out.println(second + " s: title " + ((TextView) activity.findViewById(R.id.title)).getText()
                    + ", page " + shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl()
                    + ", error panel " + (activity.findViewById(R.id.ll_load_error).getVisibility() == View.VISIBLE));
            Thread.sleep(200);
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
