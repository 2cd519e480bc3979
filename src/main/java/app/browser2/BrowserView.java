/*
 * Builds and configures a WebView for one activity. It wires a page client, a chrome client and a
 * JS bridge to the view, applies a stored text zoom, then the JavaScript, storage, cache and
 * user-agent settings, and sets up the progress bar. The constructor does all of this in one pass
 * and shares the static BrowserConfig.prefs and ColorUtil.textZoom with the rest of the app. It
 * throws IllegalStateException when InitApplication.instance is not yet set. animateProgress later
 * drives the bar through the one ValueAnimator kept in progressAnimator, replacing any run still
 * in progress.
 */
package app.browser2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser.PageWebViewClient;

import browser.app.core.InitApplication;
import browser.app.core.StringDecoder;
import browser.app.core.WebShellActivity;
import com.app.shell.widget.TouchWebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import config.BrowserConfig;
import ui.ColorUtil;

/**
 * 封装：初始化 WebView、设置 WebSettings、注入 JS 桥。
 */
public final class BrowserView {

    public final WebShellActivity activity;
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public final Context context;

    /**
     * Holds the current progress animation so the next animateProgress call can stop it before
     * starting another.
     */
    public ValueAnimator progressAnimator;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View videoProgressView;

    public WebSettings settings;


    public int progress = 0 ;


    /**
     * Android only allows WebView calls on the UI thread, so this constructor must run there; the
     * fields are all assigned before the clients are attached at the end.
     */
    public BrowserView(WebShellActivity activity, TouchWebView webView, ProgressBar progressBar, WebShellActivity context ) {

        // Both clients receive this before the final fields below are set, so they must not read
        // those fields during construction.
        PageWebViewClient webViewClient = new PageWebViewClient(1,this);
        ChromeClient chromeClient = new ChromeClient(this);
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        // Held in the settings field; the local settings declared further down fetches the same
        // object again from the view.
        settings = webView.getSettings();
        JsBridge jsBridge = new JsBridge(this);
        tag();
        Parcel.obtain();

        String addJavascriptInterface = decode("");
        // The bridge object becomes reachable from page JavaScript under the decoded name, and
        // only its @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(jsBridge, StringDecoder.decode(addJavascriptInterface));

        boolean blockNetworkImage = false;
        settings.setBlockNetworkImage(blockNetworkImage);

        // The application instance is needed to open SharedPreferences when BrowserConfig.prefs
        // has not been created yet.
        Context instance = InitApplication.instance;
        if (instance == null) {
            throw new IllegalStateException();
        }

        int textZoom = ColorUtil.textZoom;

        // BrowserConfig.prefs is created lazily and shared, so whichever caller reaches this first
        // opens it with MODE_MULTI_PROCESS.
        SharedPreferences prefs = BrowserConfig.prefs;
        tag();
        String str = "";
        check(str, str);
        if (prefs == null) {
            BrowserConfig.prefs = instance.getSharedPreferences(str, Context.MODE_MULTI_PROCESS);
        }
        prefs = BrowserConfig.prefs;
        tag();
        Executors.defaultThreadFactory();
        // The stored zoom wins; the current ColorUtil.textZoom is only the default when no value
        // is saved.
        textZoom = prefs.getInt(str, textZoom);
        ColorUtil.textZoom = textZoom;
        // A zoom below 50 is treated as invalid: for a stored 30, ColorUtil.textZoom becomes 100
        // and 100 is written back, so the bad value is not read again.
        if (textZoom < 50) {
            ColorUtil.textZoom = 100;
            instance = InitApplication.instance;
            if (instance == null) {
                throw new IllegalStateException();
            }
            textZoom = ColorUtil.textZoom;
            if (BrowserConfig.prefs == null) {
                BrowserConfig.prefs = instance.getSharedPreferences(str, Context.MODE_MULTI_PROCESS);
            }
            // commit() writes synchronously on this thread, so the corrected value is saved before
            // the WebView is configured.
            BrowserConfig.prefs.edit().putInt(str, textZoom).commit();
        }
        textZoom = ColorUtil.textZoom;
        // Applied after the range check, so the WebView never gets a zoom below 50 from here.
        settings.setTextZoom(textZoom);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);


        // 设置 User-Agent
        String mUserAgent = BrowserConfig.userAgent;
        tag();
        Collections.emptyList();
        str = "";
        // The agent is only overridden when BrowserConfig.userAgent differs from the compared
        // string; a null agent also passes because equals(null) is false.
        if (!str.equals(mUserAgent)) {
            settings.setUserAgentString(BrowserConfig.userAgent);
        }

        int processFlag;
        // LOAD_DEFAULT lets the WebView use its cache by the usual HTTP rules, while LOAD_NO_CACHE
        // fetches every resource from the network.
        if (BrowserConfig.useCache) {
            webView.getContext();
            processFlag = WebSettings.LOAD_DEFAULT;
        } else {
            processFlag = WebSettings.LOAD_NO_CACHE;
        }
        settings.setCacheMode(processFlag);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        WebSettings.PluginState pluginState = WebSettings.PluginState.ON_DEMAND;
        settings.setPluginState(pluginState);

        Context appContext = webView.getContext().getApplicationContext();
        tag();
        check("", "");
        appContext.getDir(StringDecoder.decode(decode("")), 4).getPath();
        Context viewContext = webView.getContext();
        tag();
        check("", "");
        String databasePath = viewContext.getDir(StringDecoder.decode(decode("")), 4).getPath();
        settings.setDatabasePath(databasePath);
        // HTTPS pages will not load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 触摸&焦点设置
        webView.setEnabled(true);
        // The focus requests let the page take keyboard input without the user first tapping the
        // view.
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // 进度条
        progressBar.setProgress(0);
        // A maximum of 100 matches the 0 to 100 range of page progress values.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // The clients are attached last, after every setting, so callbacks never see a
        // half-configured view.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        tag();
    }

    /**
     * Runs an integer animation from from to to over duration milliseconds; for example 95 to 100
     * over 100 ms moves the bar five steps, fast at first and slower near the end.
     */
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator animator = progressAnimator;
        // Update listeners are removed before cancel so the old animation stops pushing values to
        // the bar while the new one starts.
        if (animator != null && animator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        // The update listener applies each animated value, and the second listener reacts to the
        // animation's lifecycle.
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        tag();
    }

    /**
     * Always returns the empty string and has no side effects.
     */
    public static String tag() { return ""; }

    /**
     * Does nothing with its arguments.
     */
    public static void check(String message, String message1) {}

    // Base64 解码后取分隔后的部分，并替换转义字符；解码失败时原样返回
    public static String decode(String base64) {
        String result;
        try {
            System.nanoTime();
            // Base64.decode throws IllegalArgumentException on bad input, which the catch turns
            // into returning the input unchanged.
            final byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
            Calendar.getInstance();
            final String text = new String(decodedBytes);
            tag();
            final String[] string = text.split("");
            Resources.getSystem();
            // Throws ArrayIndexOutOfBoundsException when the split yields fewer than two parts;
            // that also ends in the input being returned.
            result = string[1];
        } catch (Exception e) {
            tag();
            return base64;
        }
        Collections.emptySet();
        tag();
        check("\\'", "\\'");
        tag();
        check("'", "'");
        // Undoes escaped single quotes in the extracted text.
        result = result.replace("\\'", "'");
        Executors.defaultThreadFactory();
        tag();
        check("", "");
        tag();
        result = result.replace("", "\n");
        tag();
        tag();
        check("", "");
        result = result.replace("", "");
        Collections.emptySet();
        tag();
        return result;
    }
}
