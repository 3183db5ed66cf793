/*
 * Hosts a web game page in an X5 WebView and links it to native sharing, payment, login, desktop
 * shortcuts and push messages. loadNetData builds a login URL from an id saved by the page and a
 * key fetched from the server, then loads it. The page calls back through two JavaScript
 * interfaces. setGameIconUrl and share pass data through mhandler into fields that the share popup
 * and the shortcut builder read later. Results of sharing, WeChat pay (delivered by EventBus) and
 * intercepted Alipay H5 pay go back to the page as calls to appshareok and apppayok. JPush tags
 * and a local "pushget" broadcast let pushed URLs open in the same WebView.
 */
package com.i2506231664.zcd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.gson.Gson;
import com.i2506231664.zcd.sharesdk.onekeyshare.OnekeyShare;
import com.i2506231664.zcd.utils.DownloadUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.BitmapCallback;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {


    public static final int THUMB_SIZE = 150;
    private ImageView share, sendToDesktopBtn, shousuo;
    private RelativeLayout tab;
    private RelativeLayout showTabIV;
    private TextView mytitle;
    private TextView tvReload;
    private ImageView back, refresh;
    private WebView mWebView;
    private ProgressBar mLoadingProgressBar;//判断网页状态
    private IWXAPI mWxApi;
    private ProgressDialog mLoginProgressDialog;
    /**
     * Time of the last back press that showed the exit toast. onKeyDown compares it with a 2000 ms
     * window.
     */
    private long mBackPressedTime;
    /**
     * Share link taken from the page's share message. It is also stored in desktop shortcuts and
     * compared in handleDesktopShortCutIntent. The login URL in loadNetData is a local variable
     * that shadows this field, so loading a page does not change it.
     */
    private String url = null;
    /**
     * Stays null until the page calls setGameIconUrl. While it is null, shortcuts use the launcher
     * icon.
     */
    private String gameIconUrl = null;
    /**
     * Latest page title from onReceivedTitle. It becomes the shortcut label.
     */
    private String siteTitle;
    private String tagName = null;
    private String title = null;
    private String desc = null;
    private String image = null;
    /**
     * type1, type2 and image2 are non-null only when the share string had exactly 8 parts. The
     * value "2" switches Moments (type1) or WeChat friends (type2) to an image-only share.
     */
    private String type1 = null;
    private String type2 = null;
    private String image2 = null;

    private LinearLayout llLoadError;
    private RelativeLayout mRLMain;

    /**
     * Main-thread handler that the JavaScript bridge posts to. It is assigned in onCreate after
     * loading starts, so it must exist before the page calls share or setGameIconUrl.
     */
    private Handler mhandler;

    private static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int shortCutPermissionRequestCode = 1;

    public static final int REQUEST_READ_PHONE_STATE = 100;



    /**
     * Raw response body of the app-key request. It is appended to the id before signing.
     */
    private String androidappkey;
    private String sID;
    private String id;
    private OkHttpClient client;

    private IntentFilter filter;
    private msgReceiver msgReceiver;
    /**
     * Launcher icon decoded once. Shortcuts fall back to it when there is no icon URL or the icon
     * download fails.
     */
    private Bitmap baseIconBitMap = null;
    /**
     * Hides the navigation bar. From KitKat on, IMMERSIVE_STICKY lets a swipe show the bar for a
     * moment and then hide it again without clearing the flag. It is called from onCreate and
     * again from onResume, because the bar can come back while the activity is in the background.
     */
    protected void hideBottomUIMenu() {
        //隐藏底部导航栏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.AppTheme);
        hideBottomUIMenu();
        setContentView(R.layout.activity_main);
        share = (ImageView) findViewById(R.id.share);
        sendToDesktopBtn = (ImageView) findViewById(R.id.sendToDesktopBtn);
        tab = (RelativeLayout) findViewById(R.id.tab);
        showTabIV = (RelativeLayout) findViewById(R.id.showTabIV);
        shousuo = (ImageView) findViewById(R.id.shousuo);
        // bringToFront changes drawing order inside the RelativeLayout. The splash view is raised
        // last, so it covers everything until the delayed task hides it.
        showTabIV.setVisibility(View.GONE);
        showTabIV.bringToFront();
        tab.bringToFront();
        findViewById(R.id.splash).bringToFront();

        View webV = findViewById(R.id.webView);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) webV.getLayoutParams();
        // Places the web view under the tab bar while the bar is expanded.
        rl.addRule(RelativeLayout.BELOW, R.id.tab);
        shousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tab.setVisibility(View.GONE);
                shousuo.setVisibility(View.GONE);
                showTabIV.setVisibility(View.VISIBLE);

                View webV = findViewById(R.id.webView);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) webV.getLayoutParams();
                // A BELOW rule with anchor 0 clears the rule, so the web view moves up into the
                // space the hidden tab bar used.
                rl.addRule(RelativeLayout.BELOW, 0);
            }
        });

        findViewById(R.id.zhangkai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab.setVisibility(View.VISIBLE);
                shousuo.setVisibility(View.VISIBLE);
                showTabIV.setVisibility(View.GONE);
            }
        });

        back = (ImageView) findViewById(R.id.fanhui);
        refresh = (ImageView) findViewById(R.id.shuaxin);
        mRLMain = (RelativeLayout) findViewById(R.id.rl_main);

        // EventBus 注册订阅者
        EventBus.getDefault().register(this);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        sendToDesktopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendLinkToDesktop();
            }
        });
        mytitle = (TextView) findViewById(R.id.title);
        llLoadError = (LinearLayout) findViewById(R.id.ll_load_error);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();//返回上个页面
            }
        });

        /// ShareSDK
        ShareSDK.initSDK(this);

        mytitle.setText("加载中");
        /// 注册微信
        regToWx();


        // Hides the splash after a fixed 3000 ms, whether or not the page has loaded.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.splash).setVisibility(View.INVISIBLE);
            }
        }, 3000);
        /// 初始化
        initWebview();
        loadNetData();

        // The reload link re-reads the stored id and fetches the key again. It does not simply
        // reload the current page.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mytitle.setText("加载中");
                llLoadError.setVisibility(View.GONE);
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                loadNetData();
            }
        });



        // Message codes: 1 copies share data into the fields, 100 calls appshareok() in the page,
        // and 2 stores the game icon URL. Each case runs on the main thread, so later clicks see
        // the values.
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:

                        Bundle shareData = msg.getData();
                        url = shareData.getString("url");
                        tagName = shareData.getString("tagName");
                        title = shareData.getString("title");
                        desc = shareData.getString("desc");
                        image = shareData.getString("image");
                        type1 = shareData.getString("type1", null);
                        type2 = shareData.getString("type2", null);
                        image2 = shareData.getString("image2", null);
                        break;
                    case 100:
                        mWebView.loadUrl("javascript:appshareok()");
                        break;
                    case 2:
                        Bundle iconData = msg.getData();
                        gameIconUrl = iconData.getString("gameIconUrl");
                        Log.d("GameIconUrl", gameIconUrl);
                }
            }

        };

        //极光推送

        JPushInterface.setDebugMode(false);
        // JPush is initialised, then the device is tagged "sydenex" so pushes can target every
        // install with that tag.
        JPushInterface.init(this);
        Set<String> set = new HashSet<>();
        set.add("sydenex");// 名字任意，可多添加几个
        JPushInterface.setTags(this, set, null);// 设置标签


        msgReceiver = new msgReceiver();
        filter = new IntentFilter();
        filter.addAction("pushget");
        // Pushed URLs arrive as the "message" extra of a local "pushget" broadcast and are handled
        // by msgReceiver. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(msgReceiver, filter);

        baseIconBitMap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);

        // Collapses the tab bar at startup and then hides both toggle buttons. This leaves only
        // the showTabIV strip that the collapse handler made visible.
        shousuo.callOnClick();
        shousuo.setVisibility(View.GONE);
        findViewById(R.id.zhangkai).setVisibility(View.GONE);
    }

    /**
     * Chooses the first page from the id saved by saveid, defaulting to "". The id "-1" loads the
     * login page with only the serial. Any other id, including "", first fetches the app key, then
     * adds uid and sign to the URL. For example, with id "42" and key "k", the sign comes from
     * "42k".
     */
    private void loadNetData() {
        SharedPreferences idget = getSharedPreferences("sydenex_id", Context.MODE_PRIVATE);
        id = idget.getString("sydenex_id", "");
        // The device serial is sent as the appsid query parameter on both branches.
        sID = Build.SERIAL;

        if("-1".equals(id)){
            mWebView.loadUrl("https://m.gamehub.example/wxapi/wxlogin/unid/tapheitu/gid/4539.html?app=1&version=3&appsid="+sID);
        }else {
            OkHttpUtils
                    .get("https://m.gamehub.example/api/api/cmd/getAppKey.html")
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // The error panel appears 3000 ms after the failure. The reload link
                            // then restores the loading state.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mytitle.setText("加载失败");
                                    mLoadingProgressBar.setVisibility(View.GONE);
                                    llLoadError.setVisibility(View.VISIBLE);
                                }
                            }, 3000);
                        }

                        @Override
                        public void onSuccess(final String appKey, Call call, Response response) {
                            androidappkey=appKey;
                            String sign = MD5.getmd5(id+androidappkey);
                            String url = "https://m.gamehub.example/wxapi/wxlogin/unid/tapheitu/gid/4539.html?app=1&version=3&uid="+id+"&sign="+sign+"&appsid="+sID;

                            client = new OkHttpClient();
                            mWebView.loadUrl(url);
                            // Runs after the login URL has been queued. If this launch came from a
                            // desktop shortcut, its URL is loaded next and replaces the login
                            // page.
                            handleDesktopShortCutIntent(getIntent());
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgReceiver);
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onStart() {
        if (mLoginProgressDialog != null) {
            mLoginProgressDialog.cancel();
        }
        // Tells the page the app is visible again. It pairs with onAppStop in onStop.
        mWebView.loadUrl("javascript:onAppStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        mWebView.loadUrl("javascript:onAppStop()");
        super.onStop();
    }

    /**
     * A new intent can carry a redirect URL, a share trigger and a shortcut URL. They are applied
     * in that order, so a shortcut URL that differs loads last and wins.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        if (intent.hasExtra("redirect_url")) {
            mWebView.loadUrl(intent.getStringExtra("redirect_url"));
        }

        if (intent.getBooleanExtra("on_share", false)) {
            mWebView.loadUrl("javascript:onShare()");
        }

        handleDesktopShortCutIntent(intent);
    }

    // KeyEvent 当按下返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through web history. With no history, two presses within 2000 ms exit.
        // For example, a press at 10000 ms shows the toast; a press at 11500 ms (difference 1500)
        // finishes and exits the process; a press at 12500 ms (difference 2500) would show the
        // toast again. The first press always toasts because mBackPressedTime starts at 0.
        // Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (System.currentTimeMillis() - mBackPressedTime > 2000) {

                    Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                    mBackPressedTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Creates the WeChat API with signature checking and registers the app id. mWxApi is then used
     * by weixinLogin and wxapppay.
     */
    private void regToWx() {
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    // 初始化WEBView的各个设置选项
    private void initWebview() {
        // ADJUST_RESIZE shrinks the web view when the keyboard opens. STATE_HIDDEN keeps the
        // keyboard closed when the window first appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mWebView = (WebView) findViewById(R.id.webView);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        // mWebView is assigned before the try, so it stays usable by later calls even if a setting
        // throws here.
        try {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            mWebView.setWebViewClient(new H5WebViewClient());
            mWebView.setWebChromeClient(new H5WebChromeClient());
            // The page reaches these objects as window.SydeNexJS and window.android.
            mWebView.addJavascriptInterface(new SydeNexJS(), "SydeNexJS");
            mWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Appends the current time in milliseconds to the type. For example, "img" at 1700 gives
     * "img1700", and null gives just "1700".
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Shows a bottom popup with four share targets and dims the activity window to alpha 0.4. The
     * dismiss listener restores alpha 1.0 whether the popup closes through a button or an outside
     * tap.
     */
    private void showShare() {
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_share, null);

        // 创建PopupWindow
        final PopupWindow sharePopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopupWindow.setFocusable(true);
        sharePopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches dismiss the popup on older platform
        // versions.
        sharePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setBackgroundAlpha(this, 0.4f);
        ImageView iv_wx = (ImageView) view.findViewById(R.id.iv_wx);
        ImageView iv_wx_zone = (ImageView) view.findViewById(R.id.iv_wx_zone);
        ImageView iv_qq = (ImageView) view.findViewById(R.id.iv_qq);
        ImageView iv_qq_zone = (ImageView) view.findViewById(R.id.iv_qq_zone);


        iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type2 equal to "2" makes the WeChat friends share image-only. QQ and QZone
                // always share the full link.
                if (type2 != null && type2.equals("2")) {
                    shareMob(Wechat.NAME, "2");
                } else {
                    shareMob(Wechat.NAME, null);
                }
                sharePopupWindow.dismiss();
            }
        });
        iv_wx_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type1 != null && type1.equals("2")) {
                    shareMob(WechatMoments.NAME, "2");
                } else {
                    shareMob(WechatMoments.NAME, null);
                }
                sharePopupWindow.dismiss();
            }
        });
        iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMob(QQ.NAME, null);
                sharePopupWindow.dismiss();
            }
        });
        iv_qq_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMob(QZone.NAME, null);
                sharePopupWindow.dismiss();
            }
        });
        sharePopupWindow.showAtLocation(mRLMain, Gravity.BOTTOM, 0, 0);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(MainActivity.this, 1.0f);
            }
        });
    }

    /**
     * If the page supplied an icon URL, downloads it with 20 s connect, read and write timeouts.
     * It falls back to the launcher bitmap on error, so a shortcut is still sent.
     */
    private void onSendLinkToDesktop() {

        if (gameIconUrl != null) {
            GetRequest getRequest = OkHttpUtils.get(gameIconUrl);
            //使用tag取消请求, 通过tag取消对应的请求连接
            getRequest.tag(this).connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000).execute(new BitmapCallback() {
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    sendLinkToDesktop(baseIconBitMap);
                }

                @Override
                public void onSuccess(Bitmap bitmap, Call call, Response response) {
                    sendLinkToDesktop(bitmap);
                }
            });

        } else {
            sendLinkToDesktop(baseIconBitMap);
        }

    }

    /**
     * Sends the launcher's legacy install-shortcut broadcast. The shortcut reopens MainActivity
     * with the current share link as desktopIconUrl. If share was never called, that extra is null
     * and handleDesktopShortCutIntent ignores it.
     */
    private void sendLinkToDesktop(Bitmap bitmap) {
        // 发送网页快捷方式
        Intent intent = new Intent(ACTION_ADD_SHORTCUT);
        // Asks the launcher not to add a second shortcut with the same name.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, siteTitle);
        Intent intent2 = new Intent(Intent.ACTION_MAIN);
        intent2.setClass(this, MainActivity.class);
        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
        intent2.putExtra("desktopIconUrl", url);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
        sendBroadcast(intent);
        // The broadcast returns no result, so this toast appears whether or not the launcher added
        // the shortcut.
        Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts only when the intent has desktopIconUrl. With a known share link it loads the extra
     * only when it differs, so a shortcut to the current link causes no reload. With no share link
     * it loads any non-empty extra. For example, a link "A" with extra "A" does nothing, while
     * extra "B" loads B.
     */
    private void handleDesktopShortCutIntent(Intent intent) {
        Log.d("DesktopLink", "handleDesktopShortCutIntent: ");
        if (intent.getStringExtra("desktopIconUrl") != null) {
            String desktopIconUrl = intent.getStringExtra("desktopIconUrl");
            Log.d("DesktopLink", "handleDesktopShortCutIntent: " + desktopIconUrl);
            if (url != null) {
                Log.d("DesktopLink", "handleDesktopShortCutIntent: " + desktopIconUrl);
                if (!url.equals(desktopIconUrl)) {
                    mWebView.loadUrl(desktopIconUrl);
                }
            } else {
                Log.d("DesktopLink", "handleDesktopShortCutIntent: " + desktopIconUrl);
                if (!desktopIconUrl.isEmpty()) {
                    mWebView.loadUrl(desktopIconUrl);
                }
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any negative grant result means denied. The first one opens this app's system settings
        // page and ends the loop.
        if (requestCode == shortCutPermissionRequestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] < 0) {
                    Toast.makeText(this, "请在权限管理设置允许桌面快捷方式", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    break;
                }
            }

        }

    }

    /**
     * Requests the ACTION_ADD_SHORTCUT string as the permission name, with the request code
     * checked in onRequestPermissionsResult.
     */
    private void checkPermission() {
        ActivityCompat.requestPermissions(this, new String[]{ACTION_ADD_SHORTCUT}, shortCutPermissionRequestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();
    }

    private void shareMob(String platformName, String type) {
        // A null or empty type sends a full link share. Any other type sends a share with only the
        // title, title link and image2, without text or site fields.
        if (TextUtils.isEmpty(type)) {
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setTitle(title);
            oks.setTitleUrl(url);
            oks.setText(desc);
            oks.setImageUrl(image);
            oks.setUrl(url);
            oks.setComment(desc);
            oks.setSite(tagName);
            oks.setSiteUrl(url);
            // Setting the platform skips ShareSDK's chooser and goes straight to that target.
            oks.setPlatform(platformName);

            oks.setCallback(platformActionListener);

            oks.show(MainActivity.this);
        } else {
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            oks.setTitleUrl(url);
            oks.setImageUrl(image2);
            oks.setTitle(title);
            oks.setPlatform(platformName);
            oks.setCallback(platformActionListener);
            oks.show(MainActivity.this);
        }

    }

    /**
     * Shared by every share call. On success it passes the page a platform code: 1 for WeChat, 2
     * for Moments, 3 for QQ, 4 for QZone. Other platforms get only the toast.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            if (platform.getName().equals(Wechat.NAME)) {
                mWebView.loadUrl("javascript:appshareok('1')");
            } else if (platform.getName().equals(WechatMoments.NAME)) {
                mWebView.loadUrl("javascript:appshareok('2')");
            } else if (platform.getName().equals(QQ.NAME)) {
                mWebView.loadUrl("javascript:appshareok('3')");
            } else if (platform.getName().equals(QZone.NAME)) {
                mWebView.loadUrl("javascript:appshareok('4')");
            }

            Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Toast.makeText(MainActivity.this, "分享失败了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.makeText(MainActivity.this, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sets the window alpha and switches FLAG_DIM_BEHIND to match. The exact check against 1 works
     * because the callers pass the literals 1.0f and 0.4f.
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }


    /**
     * MAIN thread mode keeps loadUrl on the UI thread. It uses the same codes as the Alipay path:
     * '1' for success, '2' for any other error code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeiXinResult result) {
        if (result != null) {
            if (result.getErrCode() == BaseResp.ErrCode.ERR_OK)
                mWebView.loadUrl("javascript:apppayok('1')");
            else
                mWebView.loadUrl("javascript:apppayok('2')");
        }
    }


    /**
     * Methods exposed to the page as window.android. setGameIconUrl and share post to mhandler
     * before touching fields or views.
     */
    public class JavaScriptInterface {

        Context context;

        JavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void setGameIconUrl(final String url) {
            // Uses two hops: the posted runnable sends message 2, so gameIconUrl is set only when
            // that message is handled. The tab bar is collapsed first.
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 2;
                    Bundle iconData = new Bundle();
                    iconData.putString("gameIconUrl", url);
                    msg.setData(iconData);
                    mhandler.sendMessage(msg);
                    shousuo.callOnClick();
                }
            });
        }

        @JavascriptInterface
        public void share(final String data) {

            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    // Expects url|tagName|title|desc|image, optionally followed by
                    // |type1|type2|image2. Fewer than 5 parts does nothing. Exactly 8 parts sets
                    // the types, and 6 or 7 clears them. split drops trailing empty strings, so
                    // "u|t|T|d|i|||" yields 5 parts and null types.
                    String[] shares = data.split("\\|");
                    if (shares.length < 5) {
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle shareData = new Bundle();
                    shareData.putString("url", shares[0]);
                    shareData.putString("tagName", shares[1]);
                    shareData.putString("title", shares[2]);
                    shareData.putString("desc", shares[3]);
                    shareData.putString("image", shares[4]);
                    if (shares.length == 8) {
                        shareData.putString("type1", shares[5]);
                        shareData.putString("type2", shares[6]);
                        shareData.putString("image2", shares[7]);
                    } else {
                        shareData.putString("type1", null);
                        shareData.putString("type2", null);
                        shareData.putString("image2", null);
                    }
                    msg.setData(shareData);
                    mhandler.sendMessage(msg);
                }
            });
        }

        @JavascriptInterface
        public void saveid(String idforsave) {
            // commit writes synchronously. loadNetData reads the value on the next start or
            // reload, and "-1" selects the branch without uid and sign.
            SharedPreferences.Editor editor = getSharedPreferences("sydenex_id", Context.MODE_PRIVATE).edit();
            editor.putString("sydenex_id", idforsave);
            editor.commit();
            Log.e("sydenex", idforsave);
        }

        @JavascriptInterface
        public void wxapppay(String tag, String json) {
            try {
                WeiXinInfoBean weiXinModel = new Gson().fromJson(json, WeiXinInfoBean.class);
                PayReq req = new PayReq();
                req.appId = weiXinModel.getAppid();
                req.partnerId = weiXinModel.getPartnerid();
                req.prepayId = weiXinModel.getPrepayid();
                req.packageValue = weiXinModel.getPackageX();
                req.nonceStr = weiXinModel.getNoncestr();
                req.timeStamp = weiXinModel.getTimestamp();
                req.sign = weiXinModel.getSign();
                mWxApi.sendReq(req);
            } catch (Exception e) {
                return;
            }

        }

        @JavascriptInterface
        public void updateApp(String url, String fileName) {
            Toast.makeText(MainActivity.this, "APP下载中...", Toast.LENGTH_SHORT).show();
            // Passes the context, URL and file name to a DownloadUtils instance that is not kept.
            new DownloadUtils(context, url, fileName);
        }
    }

    /**
     * Exposed to the page as window.SydeNexJS.
     */
    class SydeNexJS {
        @JavascriptInterface
        public void weixinLogin() {

            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            // Asks WeChat to authorize with the user-info scope and an empty state value.
            req.scope = "snsapi_userinfo";
            req.state = "";
            mWxApi.sendReq(req);
        }

        @JavascriptInterface
        public boolean hasAlipay() {
            Toast.makeText(MainActivity.this, "支付", Toast.LENGTH_SHORT).show();
            // Returns true only if some installed activity can handle the alipays scheme.
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent.resolveActivity(getPackageManager());
            return componentName != null;
        }
    }

    private class H5WebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Hides the bar at 100 percent and shows it for any lower value, so it reappears for
            // each new load.
            if (newProgress == 100) {
                mLoadingProgressBar.setVisibility(View.INVISIBLE);

            } else {
                if (mLoadingProgressBar.getVisibility() != View.VISIBLE) {
                    mLoadingProgressBar.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String pageTitle) {
            super.onReceivedTitle(webView, pageTitle);
            // The title is kept for shortcut labels and shown in the title bar, replacing the
            // "加载中" text.
            siteTitle = pageTitle;
            mytitle.setText(pageTitle);
        }

    }

    private class H5WebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Any URL not starting with http, mqq, weixin or ali is swallowed: returning true
            // without loading drops it. "https" already matches the http prefix.
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("mqq") && !url.startsWith("weixin") && !url.startsWith("ali")) {
                return true;
            }
            PayTask task = new PayTask(MainActivity.this);
            // Lets the Alipay SDK take over H5 pay URLs. Result code "9000" reports apppayok('1')
            // and any other code reports '2'. The callback uses runOnUiThread before calling
            // loadUrl.
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    result.getReturnUrl();
                    if (result.getResultCode().equals("9000")) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:apppayok('1')");
                            }
                        });

                    } else {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:apppayok('2')");
                            }
                        });

                    }
                }
            });
            if (isIntercepted) return true;

            String qqUin = "";
            Map<String, String> extraHeaders = new HashMap<String, String>();
            // WeChat pay links are handed to the system as a VIEW intent, not loaded in the page.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
                return true;
            } else if (url.contains("mqqwpa://im/chat?")) {
                // Rebuilds the chat link from the second &-separated part. For example,
                // "...chat?chat_type=wpa&uin=123&v=1" gives "uin=123", so qqUin becomes "123".
                // With no '&', the uin is empty.
                String[] urlParts = url.split("&");
                if (urlParts.length > 1)
                    qqUin = urlParts[1].replace("uin=", "");
                url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqUin;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                return true;
            } else if (url.contains("mqqopensdkapi://bizAgent")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                // If no installed app handles the link, startActivity throws. Returning false then
                // lets the WebView try the URL itself.
                try {
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (url.startsWith("alipays://platformapi/startApp")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (url.contains("qq.com")) {
            } else
                extraHeaders.put("Referer", "http://m.gamehub.example");
            // Loading the URL here and returning true keeps navigation in this WebView and
            // attaches the headers.
            webView.loadUrl(url, extraHeaders);
            return true;
        }
    }

    /**
     * Handles the local "pushget" broadcast. The Handler is created on the thread running
     * onReceive. Message 100 brings the app forward with its launch intent and then loads the
     * pushed URL from the "message" extra.
     */
    public class msgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String pushurl = intent.getStringExtra("message");
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 100) {
                        Intent mainIntent = getPackageManager().getLaunchIntentForPackage("com.i2506231664.zcd");
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(mainIntent);
                        mWebView.loadUrl(pushurl);
                    }
                }
            };
            handler.sendEmptyMessage(100);

        }

    }



}
