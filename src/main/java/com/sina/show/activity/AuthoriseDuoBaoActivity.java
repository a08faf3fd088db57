/*
 * Hosts the mall's H5 pages in a WebView and, for a non-guest user, runs a silent sign-in. Links
 * to the mall home or login page are redirected to the showlogin API. The platform authorize URL
 * has its client_id and state captured, and authorLogin then posts the user's credentials to the
 * autoLogin page. That page's body comes back through the JSObject bridge, and a code of "1" lets
 * startAuthor post the authorize request. An overlay view hides all this until the callback page
 * has had locahost() run on it and the mall's slides or cartnum resources load.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.me.gif.R;
import com.sina.show.activity.fragment.HomeListFragment;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

/**
 * @ClassName: AuthoriseDuoBaoActivity
 * @Description: h5页面部分请求控制
 */
public class AuthoriseDuoBaoActivity extends Activity implements BaseInterface, View.OnClickListener {

    private WebView mWebView;
    private Context _context;
    private String TAG = "AuthoriseDuoBaoActivity";

    /**
     * Must match the window.local_obj name used by the script injected in onPageFinished; renaming
     * only one side means getBody is never reached.
     */
    private final String JSNAME = "local_obj";
    /**
     * URLs starting with this prefix are not loaded directly: parseUrl extracts the real login URL
     * from them.
     */
    private final String HGAME = "ssopenapi"; // 点击h5授权判断来源
    private ProgressBar progress_bar;
    /**
     * Set once a ssopenapi URL has been handled; it is one of the three flags that must all be
     * true before onLoadResource removes the overlay.
     */
    private boolean isssopenapi = false;
    /**
     * Set after locahost() has been injected into the showlogin callback page; the second flag
     * onLoadResource needs.
     */
    private boolean isCallJs = false;
    // 只有自动登录页读出的结果才开始授权
    private boolean isAutoLoginPage = false;

    private ImageView iv_back;
    private ImageView iv_me;
    private RelativeLayout ll_back;

    private View view_use_hide_auto_login;
    /**
     * Fixed when the activity is constructed from Constant.isGuest(). A guest session skips every
     * silent-login step except the redirect of home and login links.
     */
    private boolean isSinaShowLogin = !Constant.isGuest();
    /**
     * Start page used when the launching intent carries no non-empty URL.
     */
    private String mUrl = "http://m.mall.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Intent intent = getIntent();
        if(intent!=null){
            // Read under the key HomeListFragment.duoBaoUrl; a null or empty value keeps the
            // default mUrl.
            String url = intent.getStringExtra(HomeListFragment.duoBaoUrl);
            if(url!=null && !url.isEmpty()){
                mUrl = url;
            }
        }
        // initComponent ends by loading mUrl, so the intent URL has to be resolved above before
        // this call.
        initVars();
        initComponent();
        loadData();
    }

    @Override
    protected void onDestroy() {
        UtilLog.log(TAG, "***********onDestroy*************");
        // Setting the field to null makes the Runnable posted by JSObject skip startAuthor if it
        // runs after the activity is gone.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void initVars() {
        _context = this;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initComponent() {
        iv_back = (ImageView) findViewById(com.sina.show.english.R.id.iv_back);
        ll_back = (RelativeLayout) findViewById(com.sina.show.english.R.id.ll_back);
        iv_back.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        iv_me = (ImageView) findViewById(com.sina.show.english.R.id.iv_me);
        iv_me.setOnClickListener(this);

        mWebView = (WebView) findViewById(com.sina.show.english.R.id.webview);

        view_use_hide_auto_login = (View) findViewById(com.sina.show.english.R.id.view_use_hide_auto_login);
        // When the activity starts directly on the showlogin API page for a non-guest user, the
        // overlay is shown at once so the silent login stays hidden.
        if (isSinaShowLogin && mUrl.contains("http://mall.example/?/api/showlogin")) {
            view_use_hide_auto_login.setVisibility(View.VISIBLE);
        }

        progress_bar = (ProgressBar) findViewById(com.sina.show.english.R.id.progress_bar);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Only getBody carries @JavascriptInterface, so it is the only JSObject method page
        // scripts can call on API 17 and later.
        mWebView.addJavascriptInterface(new JSObject(), JSNAME);
        mWebView.getSettings().setSupportZoom(true);
        // 设置缓存模式为默认
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 提高渲染优先级
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UtilLog.log(TAG, "shouldOverrideUrlLoading " + url);
                progress_bar.setVisibility(View.VISIBLE);
                // Non-guest case: the overlay covers the page and the WebView is sent to the
                // showlogin API instead. Returning true stops the original home or login URL from
                // loading.
                if ((url.contains("http://mall.example/?/mobile/home")
                        || url.contains("http://mall.example/?/mobile/user/login")) && isSinaShowLogin) {
                    // 登录时静默登录隐藏页面
                    view_use_hide_auto_login.setVisibility(View.VISIBLE);
                    view.loadUrl("http://mall.example/?/api/showlogin");
                    return true;
                }
                // Guest case: the same redirect, but without the overlay, so the guest login is
                // visible.
                if ((url.contains("http://mall.example/?/mobile/home")
                        || url.contains("http://mall.example/?/mobile/user/login")) && !isSinaShowLogin) {
                    // 登录时以游客身份登录
                    view.loadUrl("http://mall.example/?/api/showlogin");
                    return true;
                }
                // The WebView cannot load this pay scheme, so the URL is handed to another app
                // with ACTION_VIEW, and true is returned afterwards.
                if (url.contains("weixin://wap/pay")) {// 支持微信支付
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (isPlatformAuthorizeUrl(url) && isSinaShowLogin) {
                    // 截取client_id，state
                    String value = url.substring(url.indexOf('?') + 1);
                    String strs[] = value.split("&");
                    // With fewer than four parameters, or with either pair lacking a value after
                    // '=', the URL loads normally and no auto-login starts.
                    if (strs.length < 4 || strs[1].split("=").length < 2 || strs[3].split("=").length < 2) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    String client[] = strs[1].split("="); // client_id
                    String stateParts[] = strs[3].split("="); // state
                    client_id = client[1];
                    state = stateParts[1];
                    UtilLog.log(TAG, "client_id:" + client_id + "," + "state:" + state);
                    // The result arrives later: the autoLogin page finishes, getBody reads it, and
                    // startAuthor then uses the client_id and state stored just above.
                    authorLogin();
                } else if (url.startsWith(HGAME) && isSinaShowLogin) {
                    isssopenapi = true;
                    UtilLog.log(TAG, "平台执行shouldOverrideUrlLoading");
                    // 开始授权后处理授权请求并加载页面信息
                    String loginUrl = parseUrl(url);
                    view.loadUrl(loginUrl);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                UtilLog.log(TAG, "onPageStarted" + "\t" + url);
                // 不要在此处掉js
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                UtilLog.log(TAG, "onPageFinished" + url);
                progress_bar.setVisibility(View.GONE);
                // Only the autoLogin page's body is read, and only after it has finished loading,
                // since scripts are not run from onPageStarted.
                if (url.startsWith("http://api.platform.example/site/autoLogin") && isSinaShowLogin) {
                    UtilLog.log(TAG, "平台执行onPageFinishedjs");
                    isAutoLoginPage = true;
                    // Passes the page HTML to JSObject.getBody. Bridge calls run on a WebView
                    // background thread, which is why getBody posts its work to mHandler.
                    view.loadUrl("javascript:window.local_obj.getBody(document.body.innerHTML)");
                } else {
                    // This is the callback page reached after startAuthor's authorize post.
                    // Running locahost() there and setting isCallJs lets onLoadResource lift the
                    // overlay later.
                    if (url.contains("http://mall.example/?/api/showlogin/callback/&code") && isSinaShowLogin) {// 静默登陆的时候
                        UtilLog.log(TAG, "AuthoriseDuoBaoActivity 调用返回js啦");
                        isCallJs = true;
                        view.loadUrl("javascript:locahost();");
                    }

                    // On the cashier QR-code page, the script follows the href of the weixinpay
                    // element, so the pay scheme reaches shouldOverrideUrlLoading and is passed to
                    // an external app.
                    if (url.contains("pay.heepay.com/MSite/Cashier/WeixinQRCodePay.aspx")) {
                        view.loadUrl("javascript:var payhref=document.getElementById('weixinpay'); if(payhref!=''){window.location.href = payhref.href;}");
                    }
                    super.onPageFinished(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                UtilLog.log(TAG, "onLoadResource" + url);
                // 请求到这两个请求的时候，并且请求源为我们提供的时候，并且isCallJs为true时，此次静默登陆完毕
                if ((url.startsWith("http://m.mall.example/?/mobile/ajax/slides") || url
                        .startsWith("http://mall.example/?/mobile/ajax/cartnum"))
                        && isssopenapi
                        && isSinaShowLogin
                        && isCallJs) {
                    view_use_hide_auto_login.setVisibility(View.GONE);
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                // 登陆请求返回
                super.onReceivedLoginRequest(view, realm, account, args);
                progress_bar.setVisibility(View.GONE);
                UtilLog.log(TAG, "登录返回：realm = " + realm + "　＝　account　＝ " + account + " = args = " + args);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                UtilLog.log(TAG, "errorCode:" + errorCode + "description:" + description + "failingUrl:" + failingUrl);
                // Any load error replaces the page with the bundled error.html asset.
                view.loadUrl("file:///android_asset/error.html");// android_asset,固定默认目录
            }

        });

        // The only explicit start of navigation; every later step is driven by the client
        // callbacks above.
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void clear() {
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            }
        };
    };

    @Override
    public void goBack() {
    }

    /**
     * Bridge object registered under JSNAME; getBody receives the inner HTML of the autoLogin
     * page.
     */
    class JSObject {
        @JavascriptInterface
        public void getBody(String body) {
            UtilLog.log(TAG, "登录返回结果： " + body);
            if (body != null && !"".equals(body)) {
                // The first element of the parsed result is taken as the status code. A null or
                // empty body, a null result, or any code other than "1" leaves the page as it is.
                String[] results = UtilJSON.parseAuthorLogin(body);
                if (results != null) {
                    String code = results[0];
                    if ("1".equals(code.trim())) {
                        // Posted to mHandler, which was created with the activity on the UI
                        // thread, because the WebView must be driven from that thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The conditions are checked again when the Runnable runs.
                                // isAutoLoginPage is cleared first, so a repeated getBody for the
                                // same page cannot post the authorize request twice.
                                if (mWebView != null && isSinaShowLogin && isAutoLoginPage) {
                                    isAutoLoginPage = false;
                                    startAuthor();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UtilLog.log(TAG, "AuthorActivity--显示---被点击");
        return false;
    }

    private String client_id;
    private String state;

    // 开始授权
    private void startAuthor() {
        // Builds the authorize URL from the client_id and state captured in
        // shouldOverrideUrlLoading and POSTs authorized=yes as UTF-8. Its redirect_uri is the
        // showlogin callback, whose load triggers locahost() in onPageFinished.
        UtilLog.log(TAG, "开始授权 startAuthor");
        String url = "http://api.platform.example/authorize/mobile" + "?response_type=code&client_id="
                + client_id + "&redirect_uri=http://mall.example/?/api/showlogin/callback/&state=" + state + "&scope=";
        mWebView.postUrl(url, EncodingUtils.getBytes("authorized=yes", "utf-8"));
    }

    // 授权登录
    private void authorLogin() {
        // Posts a form body of userId, clientKey and mac, where clientKey is the RSA-encrypted
        // password and is the only value URL-encoded. The WebView then navigates to the autoLogin
        // page, whose finished body onPageFinished reads. If UTF-8 encoding throws, nothing is
        // posted.
        String url = "http://api.platform.example/site/autoLogin";
        try {
            String data = "userId=" + AppKernelManager.localUserInfo.getAiUserId() + "&clientKey="
                    + URLEncoder.encode(UtilSina.rsaEncryption(AppKernelManager.localUserInfo.getPassword()), "utf-8")
                    + "&mac=" + UtilManager.getInstance()._utilPhone.getLocalMacAddress();

            UtilLog.log(TAG, "自动登录信息： userId=" + AppKernelManager.localUserInfo.getAiUserId());
            mWebView.postUrl(url, EncodingUtils.getBytes(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host is matched case-insensitively and the path must be exactly /authorize. The contains
     * check also requires response_type to come straight after '?', as the index-based split in
     * shouldOverrideUrlLoading expects.
     */
    private boolean isPlatformAuthorizeUrl(String url) {
        Uri uri = Uri.parse(url);
        return "api.platform.example".equalsIgnoreCase(uri.getHost())
                && "/authorize".equals(uri.getPath())
                && url.contains("api.platform.example/authorize?response_type");
    }

    private String parseUrl(String url) {
        String value = url.substring(url.indexOf("://") + 3);
        String loginUrl = "";
        String[] results = UtilJSON.parseAuthorLoginUrl(value);
        if (results != null) {
            if (results.length > 3) {
                loginUrl = results[3];
            }
        }
        return loginUrl;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case com.sina.show.english.R.id.iv_back:
        case com.sina.show.english.R.id.ll_back:
            // The title-bar back buttons step back through web history first and close the
            // activity only when there is none.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            break;
        case com.sina.show.english.R.id.iv_me:
            // Goes back to the mall home page.
            mWebView.loadUrl("http://m.mall.example/?/mobile/home/");
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里重写返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The hardware back key closes the activity at once and skips web history, unlike the
            // title-bar back. The method returns true for every key, so no key event reaches the
            // default handling.
            finish();
        }
        return true;
    }
}
