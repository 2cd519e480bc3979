/*
 * Configures one X5 SwipeWebView for the activity and owns its progress bar. The constructor
 * registers the JS bridge and sets scripting, storage, zoom, location, agent and cache options
 * from BrowserConfig. It then styles the bar and finally attaches the page and chrome clients,
 * both given this helper. animateProgress is how the bar moves: each call replaces the running
 * animator, and the listeners write into progress and hide the bar at 100.
 */
package app.browser2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.browser.BrowserClient;
import browser.app.core.StringDecoder;
import browser.app.core.WebShellActivity;
import com.app.shell.widget.SwipeWebView;
import config.BrowserConfig;

/**
 * The X5 twin of BrowserView: sets up the X5 page view and joins it to its clients and JS bridge.
 */
public final class WebViewHelper {
    public final WebShellActivity activity;
    public final SwipeWebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    public ValueAnimator progressAnimator;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public View videoProgressView;
    public int progress = 0;

    public WebViewHelper(WebShellActivity activity, SwipeWebView webView, ProgressBar progressBar, Context context) {
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        webView.addJavascriptInterface(new JsInterfaceAlt(this), StringDecoder.decode(BrowserView.decode("")));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        // An empty configured agent keeps the view's default user agent.
        if (!"".equals(BrowserConfig.userAgent)) {
            settings.setUserAgentString(BrowserConfig.userAgent);
        }
        // useCache true keeps normal HTTP caching, while false makes every load skip the cache.
        settings.setCacheMode(BrowserConfig.useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);

        webView.requestFocus();
        progressBar.setProgress(0);
        // Progress runs from 0 to 100, the scale that ProgressAnimatorListener tests against.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        webView.setWebViewClient(new BrowserClient(1, this));
        webView.setWebChromeClient(new ChromeClient2(this));
    }

    /**
     * For example, animateProgress(30, 100, 300) moves the bar from 30 to 100 in 300 ms, fast at
     * first and slowing near the end, and the end listener then hides it.
     */
    public final void animateProgress(int from, int to, int duration) {
        // The old animator's update listeners are removed before the cancel so it writes no
        // further value. Its end listener still runs on cancel but leaves the bar visible below
        // 100.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
