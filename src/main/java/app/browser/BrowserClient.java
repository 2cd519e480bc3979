/*
 * Routes a Tencent X5 WebView's navigation and page-lifecycle callbacks to one of two hosts,
 * chosen by the mode given at construction. Mode 0 drives a WebShellActivity. It keeps web URLs
 * that match the configured keywords in the view and sends other URLs outside. After each load it
 * tints the UI, schedules a delayed message and runs configured scripts. Any other mode drives a
 * WebViewHelper, which either hands the URL to another app through an Intent or loads it in the
 * view with an animated progress bar. The target must match the mode, because every branch casts
 * it without checking.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import browser.app.core.StringDecoder;
import browser.app.core.WebShellActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser2.WebViewHelper;
import config.BrowserConfig;
import ui.ColorUtil;

/**
 * One instance serves a single WebView; each override switches on mode, and most non-matching
 * cases fall back to the superclass.
 */
public final class BrowserClient extends WebViewClient {
    /**
     * 0 selects the activity behaviour; shouldOverrideUrlLoading and onPageFinished treat every
     * other value like 1 and cast target to WebViewHelper.
     */
    public final int mode;
    /**
     * A WebShellActivity when mode is 0, otherwise a WebViewHelper; it is cast on use, so a
     * mismatch throws ClassCastException.
     */
    public final Object target;

    public BrowserClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        emptyText();
    }

    /**
     * Does nothing with its arguments.
     */
    public static void ignore(String first, String second) {}

    /**
     * Decodes standard Base64, turns the bytes into text with the platform default charset, keeps
     * the second split piece and unescapes single quotes. Any failure returns the input unchanged.
     */
    public static String decodeBase64Text(String encoded) {
        String payload;
        try {
            Thread.currentThread();
            byte[] bytes = Base64.decode(encoded, 0);
            String decoded = new String(bytes);
            emptyText();
            ignore("", "");
            // Index 1 throws when the split yields fewer than two pieces; the catch below then
            // returns the original text.
            payload = decoded.split("")[1];
        } catch (Exception e) {
            emptyText();
            return encoded;
        }
        Collections.emptySet();
        emptyText();
        Collections.emptySet();
        emptyText();
        ignore("'", "'");
        String unescaped = payload.replace("\\'", "'");
        emptyText();
        ignore("", "");
        emptyText();
        Thread.yield();
        String withNewlines = unescaped.replace("", "\n");
        TimeUnit.values();
        emptyText();
        Runtime.getRuntime();
        emptyText();
        ignore("", "");
        String result = withNewlines.replace("", "");
        emptyText();
        return result;
    }

    /**
     * Always returns the empty string; callers discard it.
     */
    public static String emptyText() {
        return "";
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                WebShellActivity activity = (WebShellActivity) target;
                boolean status = true;
                // The scheme check uses the lowercased URL; anything that is not a web scheme goes
                // to openExternalUri and is consumed.
                if (WebShellActivity.isWebScheme(activity, url.toLowerCase())) {
                    String keywords = BrowserConfig.allowedUrlKeywords;
                    emptyText();
                    ignore("", "");
                    // An empty keyword list lets every web URL load in the view.
                    if (!keywords.equals("")) {
                        String keywordList = BrowserConfig.allowedUrlKeywords;
                        emptyText();
                        SystemClock.uptimeMillis();
                        String[] parts = keywordList.split(",");
                        boolean matched = false;
                        for (String part : parts) {
                            if (url.toLowerCase().contains(part.toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }
                        // URLs matching none of the configured keywords are opened outside
                        if (!matched) {
                            WebShellActivity.shareToBrowserApp(activity.self, url);
                            return status;
                        }
                    }
                    // A matched URL, or any web URL when no keywords are set, returns false so the
                    // view loads it.
                    status = false;
                } else {
                    WebShellActivity.openExternalUri(activity, url);
                }
                return status;
            }
            default: {
                // Every break out of this labelled block ends in the in-view load at the bottom.
                // Only the Intent path and the early return skip it.
                loadInView: {
                    Uri uri;
                    boolean startsWithFirstScheme;
                    try {
                        emptyText();
                        ignore("", "");
                        if (url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                            break loadInView;
                        }
                        emptyText();
                        if (url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                            break loadInView;
                        }
                        emptyText();
                        // FTP URLs are never handed out and load in the view.
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }
                        uri = Uri.parse(url);
                        // A URL with no parseable scheme loads in the view.
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        emptyText();
                        ignore("", "");
                        startsWithFirstScheme = url.startsWith(StringDecoder.decode(decodeBase64Text("")));
                    } catch (Exception e) {
                        // Any exception while parsing or matching, such as a null URL, also ends
                        // in an in-view load.
                        break loadInView;
                    }
                    emptyText();
                    ignore("", "");
                    String lastScheme = StringDecoder.decode(decodeBase64Text(""));
                    try {
                        // URLs with any of the known app schemes are handed to the system
                        if (!startsWithFirstScheme) {
                            emptyText();
                            ignore("", "");
                            if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                                emptyText();
                                Thread.yield();
                                if (!url.startsWith("")) {
                                    emptyText();
                                    ignore("", "");
                                    if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                                        emptyText();
                                        Calendar.getInstance();
                                        if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                                            emptyText();
                                            Looper.getMainLooper();
                                            if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                                                emptyText();
                                                Executors.defaultThreadFactory();
                                                if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                                                    emptyText();
                                                    if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))
                                                            && !url.startsWith(lastScheme)) {
                                                        emptyText();
                                                        ignore("", "");
                                                        if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(lastScheme);
                        emptyText();
                        System.nanoTime();
                        // The parsed URI goes into an Intent with a decoded action, started from
                        // the helper's context; true keeps the WebView from loading it as well.
                        String action = StringDecoder.decode(decodeBase64Text(""));
                        Intent intent = new Intent(action, uri);
                        ((WebViewHelper) target).context.startActivity(intent);
                        // If startActivity throws, for example because no app handles the Intent,
                        // control continues to the in-view load below.
                        return true;
                    } catch (Exception e) {
                        // falls back to loading the URL inside the view
                    }
                }
                WebViewHelper helper = (WebViewHelper) target;
                // Resets the progress to 0 before showing the bar. The animation stops at 95, so
                // the bar stays short of complete until onPageFinished hides it.
                helper.progress = 0;
                ProgressBar progressBar = helper.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                helper.animateProgress(0, 95, 400);
                // false tells the WebView to load the URL itself.
                return false;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // In mode 1, the request-based overload reuses the URL-string logic. Other modes defer to
        // the superclass, so mode 0 filtering happens only when the WebView calls the String
        // overload.
        switch (mode) {
            case 1:
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final void onPageStarted(final WebView view, String url, final Bitmap favicon) {
        switch (mode) {
            // In mode 1, the loading URL is pushed to the helper's activity if one is attached,
            // and the superclass is not called.
            case 1: {
                WebShellActivity callbacks = ((WebViewHelper) target).activity;
                if (callbacks != null) {
                    callbacks.setAddressAndLoad(url);
                }
                emptyText();
                return;
            }
            default:
                super.onPageStarted(view, url, favicon);
                emptyText();
                return;
        }
    }

    @Override
    public final void onPageFinished(final WebView view, String url) {
        switch (mode) {
            case 0: {
                super.onPageFinished(view, url);
                String themeColor = BrowserConfig.themeColor;
                emptyText();
                String extraScript = "";
                ignore("", "");
                // without a configured color, the page's own top color is used
                if ("".equals(themeColor)) {
                    Bitmap drawingCache = view.getDrawingCache();
                    if (drawingCache != null) {
                        int color = drawingCache.getPixel(100, 3);
                        ColorUtil.applyThemeColor((WebShellActivity) target, color);
                    }
                }
                WebShellActivity activity = (WebShellActivity) target;
                // Posts message 0 to the activity's handler after 5000 ms; every finished page
                // queues another one.
                activity.messageHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is a string, so it is parsed before the nav buttons are
                // updated on API level 16 or newer.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    activity.updateNavButtons();
                }
                // These evaluateJavascript calls run in the order issued: configured script,
                // default script, then the composed script. A null callback discards their
                // results.
                if (!"".equals(BrowserConfig.pageFinishedScript)) {
                    activity.x5WebView.evaluateJavascript(BrowserConfig.pageFinishedScript, null);
                }
                if (!BrowserConfig.skipDefaultScript) {
                    WebView webView = activity.x5WebView;
                    emptyText();
                    ignore("", "");
                    webView.evaluateJavascript(StringDecoder.decode(decodeBase64Text("")), null);
                }
                WebView webView = activity.x5WebView;
                emptyText();
                Collections.emptySet();
                String scriptStart = StringDecoder.decode(decodeBase64Text(""));
                // The final script is the decoded start, then the optional extra part, then the
                // decoded end, all evaluated as one string.
                StringBuilder sb = new StringBuilder(scriptStart);
                if (BrowserConfig.appendExtraScript) {
                    emptyText();
                    ignore("", "");
                    extraScript = StringDecoder.decode(decodeBase64Text(""));
                }
                sb.append(extraScript);
                emptyText();
                ViewConfiguration.getPressedStateDuration();
                webView.evaluateJavascript(sb.append(StringDecoder.decode(decodeBase64Text("")))
                        .toString(), null);
                emptyText();
                return;
            }
            default: {
                // Outside mode 0, a finished page hides the progress bar, shows the WebView and
                // passes the page title, rather than the URL, to the activity.
                WebViewHelper helper = (WebViewHelper) target;
                helper.progressBar.setVisibility(View.GONE);
                helper.webView.setVisibility(View.VISIBLE);
                WebShellActivity callbacks = helper.activity;
                if (callbacks != null) {
                    callbacks.setAddressAndLoad(view.getTitle());
                }
                super.onPageFinished(view, url);
                emptyText();
                return;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 1:
                // In mode 1, certificate errors cancel the load; other modes get the superclass
                // behaviour.
                handler.cancel();
                emptyText();
                return;
            default:
                super.onReceivedSslError(view, handler, error);
                emptyText();
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Both branches call the superclass, so errors are handled the same way in every mode.
        if (mode == 1) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            emptyText();
            return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        emptyText();
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        // Both branches pass the resource to the superclass unchanged.
        if (mode == 1) {
            super.onLoadResource(view, url);
            emptyText();
            return;
        }
        super.onLoadResource(view, url);
        emptyText();
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null in mode 1 lets the WebView fetch the resource itself; other modes return
        // whatever the superclass gives.
        if (mode == 1) {
            emptyText();
            return null;
        }
        WebResourceResponse response = super.shouldInterceptRequest(view, url);
        emptyText();
        return response;
    }
}
