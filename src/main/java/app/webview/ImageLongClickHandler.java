/*
 * Opens an image menu when the user long-presses a com.tencent.smtt.sdk WebView. It does so only
 * if storage permission is granted and the hit test reports an image; the menu is a cancellable
 * single-choice dialog whose four entries are handled by ImageMenuListener. The listener receives
 * this handler and the hit result, so it can reach the activity and the pressed image. A static
 * helper, decodeText, turns a Base64 payload into text.
 */
package app.webview;

import android.app.AlertDialog;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import browser.app.core.WebShellActivity;
import com.app.shell.widget.SwipeWebView;

import config.BrowserConfig;

import java.util.Calendar;
import java.util.Collections;

import net.webshell.R;

/**
 * 网页图片长按菜单
 */
public final class ImageLongClickHandler implements View.OnLongClickListener {

    /**
     * Public so the menu listener can use the activity and WebView this handler was built with.
     */
    public final WebShellActivity activity;
    public final WebView webView;

    public static String getToken(){
        return "fjsidf136t1ut8ill5cz0gcarw9zx";
    }

    public ImageLongClickHandler(WebShellActivity activity, SwipeWebView webView) {
        this.activity = activity;
        this.webView = webView;
        getToken();

    }

    public static void trace(String from, String to) {
    }

    /**
     * Returns the second separator-delimited segment of the Base64-decoded input, with \' turned
     * into ', \n into a real newline and \r removed; e.g. a segment reading it\'s\r (backslashes
     * literal) becomes it's.
     */
    public static String decodeText(String str) {
        try {
            Collections.emptyList();
            byte[] decode = Base64.decode(str, Base64.DEFAULT);
            Calendar.getInstance();
            String decodedString = new String(decode);
            getToken();
            SystemClock.elapsedRealtime();
            // Needs at least one separator: with none, content has one element and content[1]
            // throws into the catch below.
            String[] content = decodedString.split("a\u01d4\u0105");
            String desStr = content[1];
            getToken();

            //回车符替换
            trace("\\'", "\\'");
            getToken();
            Parcel.obtain();
            desStr = desStr.replace("\\'", "'");
            SystemClock.elapsedRealtime();
            getToken();
            ViewConfiguration.getLongPressTimeout();
            getToken();


            trace("\n", "\n");
            desStr = desStr.replace("\\n", "\n");
            getToken();
            Collections.emptyList();
            getToken();


            trace("", "");
            desStr = desStr.replace("\\r", "");
            Thread.yield();
            getToken();


            return desStr;
        } catch (Exception e) {
            getToken();
            // Bad Base64 or a text without a second segment ends here, and the caller gets its
            // input back unchanged.
            return str;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the view's default handling still
        // runs.
        if (!activity.checkStoragePermission()) {
            return false;
        }
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (!BrowserConfig.menuEnabled) {
                // The press is still consumed, so nothing else reacts, but no menu appears.
                return true;
            }
            BrowserConfig.prepareMenu(activity);
            // Entry 0 starts selected, and choosing an entry calls ImageMenuListener.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setSingleChoiceItems(
                            new String[]{activity.getString(R.string.b4), activity.getString(R.string.b8), activity.getString(R.string.b7), activity.getString(R.string.ai)}, 0,
                            new ImageMenuListener(this, result)).create();
            dialog.setCancelable(true);
            dialog.setTitle(activity.getString(R.string.b6));
            dialog.show();
            return true;
        }
        return false;
    }
}
