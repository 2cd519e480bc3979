/*
 * Handles browser-side events for an X5 WebView on behalf of a WebViewHelper, reading and writing
 * that helper's fields. It covers progress-bar and view visibility while loading, page titles,
 * file-upload requests, geolocation and other permission prompts, JavaScript alert and confirm
 * dialogs, and fullscreen video. Fullscreen state lives in the helper's customView and
 * customViewCallback: onShowCustomView attaches the video view to the window's decor view and
 * stores both, and onHideCustomView detaches the view, clears customView and signals the callback.
 * Several handlers cast the helper's context to Activity or WebShellActivity and fail with
 * ClassCastException if it is neither.
 */
package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.DialogBuilder;
import app.tasks.DispatchTask;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import browser.app.core.InitApplication;
import browser.app.core.StringDecoder;
import browser.app.core.WebShellActivity;

import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.webshell.R;

import org.greenrobot.eventbus.EventBus;
import app.webview.AnalyticsEvent;
import config.BrowserConfig;

/**
 * X5 WebChromeClient：对话框、全屏、文件选择等
 */
public final class ChromeClient2 extends WebChromeClient {

    /**
     * Shared view and state owner; all handlers act through its fields rather than their own
     * state.
     */
    public final WebViewHelper host;
    public ChromeClient2(WebViewHelper host) {
        super();
        this.host = host;
        tag();
    }

    // 进度获取，传递
    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        WebViewHelper host = this.host;
        int progress = host.progress;
        // Once the helper's own progress has reached 95, any report of 40 or more finishes the bar
        // with a 100 ms run to 100; for example host progress 96 with newProgress 50 animates 96
        // to 100.
        if (progress >= 95 && newProgress >= 40) {
            host.animateProgress(progress, 100, 100);
        }
        // The bar is hidden from 40 on, before the page is shown at 60, so between 40 and 59
        // neither is visible if the view started hidden.
        if (newProgress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
            host.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && host.webView.getVisibility() != View.VISIBLE) {
            host.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        tag();
    }

    // 传递标题
    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebViewHelper helper = this.host;
        helper.getClass();
        // The title is only passed on when the helper has an activity.
        WebShellActivity activity = helper.activity;
        if (activity != null) {
            activity.setAddressAndLoad(title);
        }
        tag();
    }

    // 打开文件chooser，用于上传文件
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback fileUriCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // 记录 ValueCallback 并唤起带文件选择的 MenuDialog
        Context context = this.host.context;
        ((WebShellActivity) context).uploadCallbackLegacy = fileUriCallback;
        ((WebShellActivity) context).showMenuDialog();
        return true;
    }
    // 应对老版本的上传文件的接口
    @Override
    public final void openFileChooser(ValueCallback uploadCallback, String acceptType, String capture) {
        // Older WebView versions call this instead of onShowFileChooser; the callback goes into
        // the separate uploadCallback field.
        Context context = this.host.context;
        ((WebShellActivity) context).uploadCallback = uploadCallback;
        ((WebShellActivity) context).showMenuDialog();
        tag();
    }
    // 地理位置权限请求，弹窗询问
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback cb) {
        // Asks the user through a two-button dialog naming the requesting page's host, and grants
        // or denies through the listeners.
        WebViewHelper helper = this.host;
        tag();
        ViewConfiguration.getLongPressTimeout();
        String permDecode = StringDecoder.decode(decode(""));
        try {
            DialogBuilder dialogBuilder = new DialogBuilder(helper.context);
            dialogBuilder.title = helper.context.getString(R.string.au);
            // java.net.URL throws MalformedURLException for a null or malformed page URL; the
            // catch then skips the dialog silently.
            StringBuilder builder = new StringBuilder(permDecode).append(new URL(helper.webView.getUrl()).getHost());
            tag();
            Runtime.getRuntime();
            dialogBuilder.message = builder.append(StringDecoder.decode(decode(""))).toString();
            tag();
            System.nanoTime();
            String yesBtn = StringDecoder.decode(decode(""));
            // Gets both the callback and the origin so the grant can be made for exactly the
            // origin that asked.
            GeolocationGrantListener grantListener = new GeolocationGrantListener(this, cb, origin);
            dialogBuilder.positiveText = yesBtn;
            dialogBuilder.positiveListener = grantListener;
            tag();
            check("", "");
            String noBtn = StringDecoder.decode(decode(""));
            ChromeDialogListener denyListener = new ChromeDialogListener(0, this);
            dialogBuilder.negativeText = noBtn;
            dialogBuilder.negativeListener = denyListener;
            dialogBuilder.show();
        } catch (Exception e) {
        }
        // The superclass handler still runs after the dialog is shown or skipped.
        super.onGeolocationPermissionsShowPrompt(origin, cb);
        tag();
    }
    // JS 提示对话框
    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // The alert is shown as a two-button dialog and JsResultListener receives code 1 for the
        // positive button and 0 for the negative one.
        try {
            WebViewHelper helper = this.host;
            Context context = helper.context;
            DialogBuilder dialogBuilder = new DialogBuilder(context);
            dialogBuilder.title = context.getString(R.string.au);
            dialogBuilder.message = message;

            dialogBuilder.positiveText = context.getString(R.string.ak);
            dialogBuilder.positiveListener = new JsResultListener(result, 1);

            dialogBuilder.negativeText = context.getString(R.string.ai);
            dialogBuilder.negativeListener = new JsResultListener(result, 0);
            dialogBuilder.show();
        } catch (Exception e) {
            // If the dialog cannot be built or shown, the alert is confirmed at once so the page
            // does not stay blocked waiting for a result.
            result.confirm();
            return true;
        }
        // Returning true means the app handles the dialog and the WebView shows none of its own.
        return true;
    }


    // 视频加载时的进度视图
    @Override
    public final View getVideoLoadingProgressView() {
        // The loading view is inflated once and cached in the helper, so later fullscreen videos
        // reuse the same view.
        WebViewHelper helper = this.host;
        if (helper.videoProgressView==null) {
            Context context = helper.context;
            int layoutId = R.layout.ag;
            helper.videoProgressView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        View loadingView = helper.videoProgressView;
        tag();
        return loadingView;
    }

    // 在 UI 线程处理权限请求
    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        Context context = this.host.context;
        ((Activity)context).runOnUiThread(new DispatchTask(this,11,permissionRequest));
        tag();
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        // New windows are left to the superclass.
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }


    // 处理全屏，原生的exitFullscreen
    @Override
    public final void onHideCustomView() {
        // When custom views are disabled nothing is torn down, matching onShowCustomView, which
        // then never attaches one.
        if (!BrowserConfig.customViewDisabled) {
            WebViewHelper helper = this.host;
            // A hide with no attached view is ignored, so repeated calls are harmless.
            if (helper.customView == null) {
                tag();
                return;
            }
            Context context = helper.context;
            Activity activity = (Activity) context;

            // 恢复屏幕方向
            String orientationValue = BrowserConfig.orientation;
            tag();
            // Portrait is restored unless BrowserConfig.orientation equals the decoded setting,
            // which selects landscape; a null orientation setting throws NullPointerException
            // here.
            int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (orientationValue.equals(decode(""))) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            activity.setRequestedOrientation(orientation);

            helper.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(helper.customView);
            // customView is cleared before the callback runs, so a show triggered from inside
            // onCustomViewHidden sees no attached view; customViewCallback is non-null here
            // because it is stored together with customView.
            helper.customView = null;
            helper.customViewCallback.onCustomViewHidden();
            helper.webView.setVisibility(View.VISIBLE);

            // 退出全屏
            if (context instanceof WebShellActivity) {
                ((WebShellActivity)context).applyFullscreen(BrowserConfig.fullscreen);
            }
        }
        tag();
    }



    // 原生process，用于显示全屏
    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // An analytics event with the shown id is posted on the default EventBus, and the app-wide
        // flags mark video fullscreen, before any view work.
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getDefault().post(event);
        InitApplication.enabled = true;
        InitApplication.videoFullscreen = true;

        // 进入全屏
        WebViewHelper helper = this.host;
        Context context = helper.context;
        // Fullscreen is applied even when custom views are disabled and the request is refused
        // just below.
        if (context instanceof WebShellActivity) {
            ((WebShellActivity)context).applyFullscreen(true);
        }

        boolean disabled = BrowserConfig.customViewDisabled;
        Context hostContext = helper.context;
        if (disabled) {
            // With custom views disabled the request is refused at once and the WebView stays
            // visible.
            callback.onCustomViewHidden();
        } else {
            helper.webView.setVisibility(View.GONE);
            // Only one custom view is kept: a second show while one is attached is dismissed at
            // once and returns before the popup is shown.
            if (helper.customView != null) {
                // 如果当前已经处于全屏，直接退出
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                tag();
                return;
            }

            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the video view is detached from its old parent first.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }

            // 构造全屏宽度参数
            LinearLayout.LayoutParams customViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // 将自定义视图加到窗口的 DecorView 上
            helper.customView = view;
            ((ViewGroup) ((Activity)hostContext).getWindow().getDecorView()).addView(helper.customView, customViewParams);

            // Stored so that onHideCustomView can signal the WebView when fullscreen ends.
            helper.customViewCallback = callback;
        }

        // 全屏时显示菜单弹窗
        if (BrowserConfig.showPopupOnFullscreen) {
            // Assumes the host context is a WebShellActivity with a non-null menuPopup; the popup
            // is anchored below the view with id dm and PopupHideThread handles it afterwards.
            WebShellActivity activity = (WebShellActivity)hostContext;
            PopupWindow popup = activity.menuPopup;
            popup.showAsDropDown(activity.findViewById(R.id.dm));
            new PopupHideThread(popup).start();
        }

        super.onShowCustomView(view, callback);
        tag();
    }


    // JS 确认对话框
    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {


        // Unlike onJsAlert, there is no try/catch here, so an error while building the dialog
        // propagates instead of answering the page.
        WebViewHelper helper = this.host;
        DialogBuilder dialogBuilder = new DialogBuilder(helper.context);
        Context context = helper.context;

        dialogBuilder.title = context.getString(R.string.av);
        dialogBuilder.message = message;

        dialogBuilder.positiveText = context.getString(R.string.ak);
        // JsResultListener gets code 3 for the positive button and 2 for the negative one,
        // separate from the alert codes 1 and 0.
        dialogBuilder.positiveListener = new JsResultListener(jsResult, 3);

        dialogBuilder.negativeText = context.getString(R.string.ai);
        dialogBuilder.negativeListener = new JsResultListener(jsResult, 2);
        dialogBuilder.show();
        // True keeps the WebView from showing its own confirm dialog; the page waits until a
        // listener answers jsResult.
        return true;
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        tag();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);

        tag();
    }


    /**
     * Always returns the empty string and has no side effects.
     */
    public static String tag() {
        return "";
    }
    /**
     * Does nothing with its arguments.
     */
    public static void check(String s, String s2) {
    }
    // Base64 解码后取分隔后的部分，并替换转义字符；解码失败时原样返回
    public static String decode(String str) {
        String result;
        try {
            Looper.getMainLooper();
            // Bad Base64 throws IllegalArgumentException, and a split with fewer than two parts
            // throws at arr[1]; both end in the input being returned unchanged.
            byte[] bs = Base64.decode(str, Base64.DEFAULT);
            VelocityTracker.obtain();
            String before = new String(bs);
            tag();
            check("", "");
            String[] arr = before.split("");
            SystemClock.uptimeMillis();
            result = arr[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        Runtime.getRuntime();
        tag();
        check("\\'", "\\'");
        tag();
        check("'", "'");
        // Undoes escaped single quotes in the extracted text.
        String replace = result.replace("\\'", "'");
        System.currentTimeMillis();
        tag();
        check("", "");
        tag();
        String replace2 = replace.replace("", "\n");
        Thread.yield();
        tag();
        Calendar.getInstance();
        tag();
        TimeUnit.values();
        String replace3 = replace2.replace("", "");
        Locale.getDefault();
        tag();
        return replace3;
    }
}
