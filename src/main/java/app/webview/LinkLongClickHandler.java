/*
 * Shows the same four-entry choice dialog as the image handler, but for a platform
 * android.webkit.WebView and with LinkMenuListener handling the choice. The dialog opens only when
 * storage permission is granted and the hit test reports an image or an image inside a link; other
 * hit types fall through. A static decodeText unpacks Base64 text using its own fixed separator.
 */
package app.webview;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.app.shell.widget.TouchWebView;
import browser.app.core.WebShellActivity;

import config.BrowserConfig;

import java.util.concurrent.TimeUnit;

import net.webshell.R;

public final class LinkLongClickHandler implements View.OnLongClickListener {

    /**
     * Public so LinkMenuListener, which is given this handler, can use the activity and the
     * WebView.
     */
    public final WebShellActivity activity;
    public final WebView webView;

    public LinkLongClickHandler(WebShellActivity activity, TouchWebView webView) {
        this.activity = activity;
        this.webView = webView;
        getSalt();

    }

    /**
     * Base64-decodes the input, keeps the part after the first fixed separator and before any next
     * one, and then unescapes it: \' becomes ', \n a newline, and \r is dropped.
     */
    public static String decodeText(String str) {
        try {
            Thread.currentThread();
            byte[] decode = Base64.decode(str, Base64.DEFAULT);
            TimeUnit.values();
            String decodedString = new String(decode);
            getSalt();
            Looper.getMainLooper();
            String[] content = decodedString.split("d\u016b\u0107");
            TimeUnit.values();
            // With no separator in the decoded text, index 1 is out of range and the catch returns
            // the input as is.
            String desStr = content[1];
            SystemClock.uptimeMillis();
            getSalt();
            Thread.yield();
            getSalt();

            //回车符替换
            trace("'", "'");
            // Quotes are unescaped first, then line breaks; the three replacements touch different
            // sequences, so their order does not change the result.
            desStr = desStr.replace("\\'", "'");
            System.currentTimeMillis();
            getSalt();
            getSalt();


            trace("\n", "\n");
            desStr = desStr.replace("\\n", "\n");
            getSalt();


            trace("\\r", "\\r");
            getSalt();
            SystemClock.elapsedRealtime();
            desStr = desStr.replace("\\r", "");
            TimeUnit.values();
            getSalt();


            return desStr;
        } catch (Exception e) {
            getSalt();
            // Any failure, including malformed Base64, yields the original argument rather than
            // null.
            return str;
        }

    }

    public static String getSalt() {
        return "gr6q9w5pmo9vagzw9fft1oiyhu5cghnk2ab8tzc";
    }

    public static void trace(String from, String to) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Without storage permission, the press is left unconsumed and the view handles it
        // normally.
        if (!activity.checkStoragePermission()) {
            return false;
        }
        WebView.HitTestResult result = webView.getHitTestResult();
        // Only these two image hit types open the menu; link-only hits return false below.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (!BrowserConfig.menuEnabled) {
                // Menu disabled: the press is consumed but ignored.
                return true;
            }
            BrowserConfig.prepareMenu(activity);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setSingleChoiceItems(
                            new String[]{activity.getString(R.string.b4), activity.getString(R.string.b8), activity.getString(R.string.b7), activity.getString(R.string.ai)}, 0,
                            new LinkMenuListener(this, result)).create();
            dialog.setCancelable(true);
            dialog.setTitle(activity.getString(R.string.b6));
            dialog.show();
            return true;
        }
        return false;
    }
}
