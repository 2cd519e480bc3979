/*
 * Exposes the same page-callable methods as JsBridge, but for a WebViewHelper host. down posts a
 * DownloadTask with mode 1 to the UI thread. getSource sets InitApplication.enabled only when the
 * page passes one of two encoded values, and leaves it unchanged for anything else. decode uses
 * its own separator to pull those values out of Base64 text.
 */
package app.browser2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.JavascriptInterface;

import browser.app.core.InitApplication;
import browser.app.core.WebShellActivity;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * 供网页调用的 JS 接口
 */
public final class JsInterfaceAlt {

    /**
     * Only its context is read, by down.
     */
    public final WebViewHelper host;

    public JsInterfaceAlt(WebViewHelper host) {
        this.host = host;
        tag();

    }
    /**
     * Bridge methods run off the UI thread, so the task is posted there; the host context must be
     * a WebShellActivity or the cast throws.
     */
    @JavascriptInterface public void down(String url,String filename) {
        Context context = host.context;
        ((WebShellActivity)context).runOnUiThread(new DownloadTask(context,filename,url,1));
        tag();
    }
    @JavascriptInterface public void getSource(String html) {
        tag();
        String code1 = "w7zHnMSPZGXEj3RydWVkZcSPY2PEkQ==";
        String s1 = code1;
        check(s1,s1);
        String json = decode(code1);
        // A match with the first decoded value sets enabled to true; a match with only the second
        // sets it to false, because json.equals(html) is then false; any other html leaves the
        // flag unchanged.
        boolean r = json.equals(html);

        if (!r) {
            String code = "x5zun4jEkWRlxI9mYWxzZWRlxI/un4jDusST";
            String s = code ;
            tag();
            check(s,s);
            String json2 = decode(code);
            r = json2.equals(html);
            if (r) {
                r = json.equals(html);
                InitApplication.enabled = r;
            }
        }else {
            r = json.equals(html);
            InitApplication.enabled = r;
        }
        tag();

    }

    @JavascriptInterface
    public void openImage(String url) {
        host.getClass();
        tag();
    }

    /**
     * Always returns the same constant string and has no side effects.
     */
    public static String tag() {
        return "jyimi9envm5ias4";
    }
    /**
     * Does nothing with its arguments.
     */
    public static void check(String s, String s2) {
    }

    // Base64 解码后取分隔符之后的部分，并还原转义字符；解码失败时原样返回
    public static String decode(String str) {
        String result;
        try {
            SystemClock.elapsedRealtime();
            // Invalid Base64 throws IllegalArgumentException, and text without the separator makes
            // arr[1] throw; both end in the input being returned unchanged.
            byte[] bs = Base64.decode(str, Base64.DEFAULT);
            String data = new String(bs);
            tag();
            Resources.getSystem();
            // Keeps only the text between the first and second separator.
            String[] arr = data.split("de\u010f");
            Parcel.obtain();
            result = arr[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        TimeUnit.values();
        tag();
        VelocityTracker.obtain();
        tag();
        check("'", "'");
        // Restores single quotes and newlines written as escape pairs and drops literal
        // backslash-r pairs, in that order.
        result = result.replace("\\'", "'");
        tag();
        check("\\n", "\\n");
        tag();
        System.nanoTime();
        result = result.replace("\\n", "\n");
        System.nanoTime();
        tag();
        check("\\r", "\\r");
        tag();
        check("", "");
        result = result.replace("\\r", "");
        Calendar.getInstance();
        tag();
        return result;
    }
}
