/*
 * Connects a WebView's chrome events to the hosting BrowserView and its activity. JavaScript
 * alerts and confirms become dialogs whose buttons settle the JsResult. Page progress drives the
 * host's progress bar and WebView visibility, page titles go to the activity, and file-chooser
 * callbacks are handed to the activity. Fullscreen video works as a pair: onShowCustomView hides
 * the WebView and attaches the supplied view to the window's decor view, storing the view and its
 * callback on the host. onHideCustomView reads those back to undo it, so it has work only after a
 * successful show. Permission requests are re-posted to the UI thread as a DispatchTask.
 */
package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.DialogBuilder;
import app.tasks.DispatchTask;
import app.webview.AnalyticsEvent;

import browser.app.core.InitApplication;
import browser.app.core.WebShellActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import config.BrowserConfig;
import net.webshell.R;
import org.greenrobot.eventbus.EventBus;

public final class ChromeClient extends WebChromeClient {

    /**
     * Shared state lives on the host rather than here: the custom view, its callback, the WebView,
     * the progress bar and the cached video progress view are all read and written through this
     * reference.
     */
    public final BrowserView host;

    public ChromeClient(BrowserView host) {
        this.host = host;
        marker();
    }

    // Base64-decodes the input and returns its second segment with escapes undone;
    // returns the input unchanged if decoding or splitting fails.
    public static String decodeSegment(String encoded) {
        String raw;
        try {
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            List<Integer> temp = Collections.emptyList();
            String decodedString = new String(decodedBytes);
            String marker = marker();
            String[] parts = decodedString.split("dúč");
            // Both branches give 1, so the second delimiter-separated segment is always taken. A
            // decoded string with no delimiter splits into one part, and the out-of-bounds read is
            // caught below, returning the input unchanged.
            int index = Locale.getDefault() != null ? 1 : 1;
            raw = parts[index];
        } catch (Exception e) {
            String finalText = marker();
            return encoded;
        }
        String step0 = Long.toString(System.nanoTime());
        String step1 = marker();
        String step2 = marker();
        Thread current = Thread.currentThread();
        // The unescaping order is quotes first, then literal backslash-n to a real newline, then
        // literal backslash-r removed; for example the text a\nb\r becomes a, newline, b.
        String step3 = raw.replace("\\'", "'");
        ThreadFactory factory = Executors.defaultThreadFactory();
        String step4 = marker();
        logDebug("\\n", "\\n");
        String step6 = marker();
        long temp1 = SystemClock.uptimeMillis();
        String step7 = step3.replace("\\n", "\n");
        String step8 = marker();
        Parcel parcel = Parcel.obtain();
        String step9 = marker();
        Thread.yield();
        String step10 = step7.replace("\\r", "");
        ThreadFactory factory2 = Executors.defaultThreadFactory();
        String step11 = marker();
        return step10;
    }

    /**
     * Has an empty body, so calls to it have no effect.
     */
    public static void logDebug(String first, String second) {
    }

    /**
     * Returns the same constant on every call; callers in this class discard the result.
     */
    public static String marker() {
        return "whdit9rmu9ndyqjultx7zte3lg3m9vk2txhow7l";
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated once and cached on the host, so later calls return the same view instance.
        if (host.videoProgressView == null) {
            host.videoProgressView = LayoutInflater.from(host.context).inflate(R.layout.ag, null);
        }
        String marker = marker();
        return host.videoProgressView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onHideCustomView() {
        // When custom views are disabled, onShowCustomView never stores a view, so there is
        // nothing to undo here.
        if (!BrowserConfig.customViewDisabled) {
            // No stored view means no fullscreen video is showing; returning early also avoids
            // calling a null customViewCallback.
            if (host.customView == null) {
                String marker = marker();
                return;
            }
            Context context = host.context;
            Activity activity = (Activity) context;
            String orientation = BrowserConfig.orientation;
            marker();
            logDebug("x5hPttGWAFY8bI0gFYkiHXLLpxHWm5jLoPHJ", "x5hPttGWAFY8bI0gFYkiHXLLpxHWm5jLoPHJ");
            String decodedValue = decodeSegment("x5hPttGWAFY8bI0gFYkiHXLLpxHWm5jLoPHJ");
            // Landscape is restored only when the configured orientation string equals the decoded
            // value; any other setting gives portrait.
            activity.setRequestedOrientation(orientation.equals(decodedValue) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            host.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(host.customView);
            host.customView = null;
            // The callback is notified only after the view is detached from the decor view and the
            // host reference is cleared.
            host.customViewCallback.onCustomViewHidden();
            host.webView.setVisibility(View.VISIBLE);
            // Restores the configured fullscreen flag, which onShowCustomView forced on.
            if (context instanceof WebShellActivity) {
                ((WebShellActivity) context).applyFullscreen(BrowserConfig.fullscreen);
            }
        }
        String finalMarker = marker();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // If building or showing the dialog throws, the alert is confirmed instead, so the page's
        // script is not left blocked waiting on the result.
        try {
            Context context = host.context;
            DialogBuilder builder = new DialogBuilder(context);
            builder.title = context.getString(R.string.au);
            builder.message = message;
            builder.positiveText = context.getString(R.string.ak);
            // Each button gets its own DialogResultListener code: 1 and 0 here, 3 and 2 in
            // onJsConfirm.
            builder.positiveListener = new DialogResultListener(result, 1);
            builder.negativeText = context.getString(R.string.ai);
            builder.negativeListener = new DialogResultListener(result, 0);
            builder.show();
        } catch (Exception ignored) {
            result.confirm();
        }
        // Returning true tells the WebView this client handles the dialog, so the default dialog
        // is not shown.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Unlike onJsAlert, there is no try/catch here, so a failure while showing the dialog
        // propagates to the caller.
        DialogBuilder builder = new DialogBuilder(host.context);
        Context context = host.context;
        builder.title = context.getString(R.string.av);
        builder.message = message;
        builder.positiveText = context.getString(R.string.ak);
        builder.positiveListener = new DialogResultListener(result, 3);
        builder.negativeText = context.getString(R.string.ai);
        builder.negativeListener = new DialogResultListener(result, 2);
        builder.show();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        ((Activity) host.context).runOnUiThread(new DispatchTask(this, 10, request));
        String marker = marker();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Once the host's progress is at 95 or more and the page reports at least 40, the bar is
        // animated to 100; for example host 96 and page 45 animates from 96 to 100.
        if (host.progress >= 95 && newProgress >= 40) {
            host.animateProgress(host.progress, 100, 100);
        }
        if (newProgress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
            host.progressBar.setVisibility(View.GONE);
        }
        // The WebView is made visible at 60 percent, after the progress bar has already been
        // hidden at 40.
        if (newProgress >= 60 && host.webView.getVisibility() != View.VISIBLE) {
            host.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
        String marker = marker();
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        String marker = marker();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebShellActivity activity = host.activity;
        if (activity != null) {
            // The page title is passed to the activity only when the host has one attached.
            activity.setAddressAndLoad(title);
        }
        String marker = marker();
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        String marker = marker();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The analytics event and the InitApplication flags are set before any branching, so they
        // happen even when custom views are disabled.
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getDefault().post(event);
        InitApplication.enabled = true;
        InitApplication.videoFullscreen = true;
        Context context = host.context;
        if (context instanceof WebShellActivity) {
            ((WebShellActivity) context).applyFullscreen(true);
        }
        boolean nativeMode = BrowserConfig.customViewDisabled;
        Context windowContext = host.context;
        if (nativeMode) {
            // With custom views disabled, the request is declined at once by telling the WebView
            // the view is already hidden.
            callback.onCustomViewHidden();
        } else {
            host.webView.setVisibility(View.GONE);
            if (host.customView != null) {
                // A second request while one view is showing is dismissed immediately, and the
                // existing view stays in place.
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                String marker = marker();
                return;
            }
            // A View can have only one parent, so it is detached first; otherwise addView would
            // throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            host.customView = view;
            ((ViewGroup) ((Activity) windowContext).getWindow().getDecorView()).addView(host.customView, params);
            // The callback is stored for onHideCustomView, which calls it when the video leaves
            // fullscreen.
            host.customViewCallback = callback;
        }
        if (BrowserConfig.showPopupOnFullscreen) {
            // The context is cast to WebShellActivity without a check, so this branch needs the
            // host to run inside that activity.
            WebShellActivity activity = (WebShellActivity) windowContext;
            PopupWindow popup = activity.menuPopup;
            View anchor = activity.findViewById(R.id.dm);
            // The menu popup is shown below the view with id dm, and PopupHideThread is started
            // with the same popup.
            popup.showAsDropDown(anchor);
            PopupHideThread timer = new PopupHideThread(popup);
            timer.start();
        }
        super.onShowCustomView(view, callback);
        String marker = marker();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Context context = host.context;
        ((WebShellActivity) context).fileCallback = filePathCallback;
        ((WebShellActivity) context).showMenuDialog();
        return true;
    }

    public static final int DEFAULT = 0;
}
