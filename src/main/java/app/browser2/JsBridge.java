/*
 * Exposes methods to page JavaScript through the name BrowserView registers for it. down hands a
 * download to a DownloadTask on the UI thread. getSource sets the app-wide InitApplication.enabled
 * flag when the page passes one of two encoded values, and leaves it unchanged for anything else.
 * decode unpacks those values from Base64 text, taking the part after a fixed separator.
 */
package app.browser2;

import android.content.Context;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import browser.app.core.InitApplication;
import browser.app.core.WebShellActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class JsBridge {
    public final BrowserView host;

    public JsBridge(BrowserView host) {
        this.host = host;
        tag();
    }

    /**
     * Bridge methods run on a WebView background thread, so the download is posted to the
     * activity's UI thread; DownloadTask gets mode 0 here and 1 in JsInterfaceAlt.
     */
    @JavascriptInterface
    public void down(String url, String filename) {
        // Cast to WebShellActivity, so the host context must be one or a ClassCastException is
        // thrown.
        Context context = host.context;
        ((WebShellActivity) context).runOnUiThread(new DownloadTask(context, filename, url, 0));
        tag();
    }

    @JavascriptInterface
    public void getSource(String html) {
        tag();
        TimeUnit.values();
        String json = decode("w7zHmsSTYceUxJF0cnVlYceUxJHFq8O6xJM=");
        // A match with the first decoded value sets enabled to true; a match with only the second
        // sets it to false, since json.equals(html) is then false; any other html leaves the flag
        // unchanged.
        if (!json.equals(html)) {
            tag();
            String targetJson = "w7xkxJVhx5TEkWZhbHNlYceUxJFj7p+IxIE=";
            check(targetJson, targetJson);
            String originalJson = decode(targetJson);
            if (originalJson.equals(html)) {
                boolean enabled = json.equals(html);
                InitApplication.enabled = enabled;
            }
        } else {
            boolean enabled = json.equals(html);
            InitApplication.enabled = enabled;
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
    public static String tag() { return "qlse5mwt2kwjq0m6x86vjr50sv9rju18kk3mn2j1i7bi32kc"; }

    /**
     * Does nothing with its arguments.
     */
    public static void check(String message, String message1) {}

    // Base64 解码后取分隔符之后的部分，并还原转义字符；解码失败时原样返回
    public static String decode(String base64) {
        String result;
        try {
            Collections.emptyList();
            // Invalid Base64 throws IllegalArgumentException, and text without the separator gives
            // a one-element array so string[1] throws; both cases return the input unchanged.
            byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
            String text = new String(decodedBytes);
            tag();
            Thread.yield();
            // Only the part between the first and second separator is kept; text after a second
            // separator is dropped.
            String[] string = text.split("a\u01d4\u0111");
            Calendar.getInstance();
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
        result = result.replace("\\'", "'");
        TimeUnit.values();
        tag();
        check("\\n", "\\n");
        tag();
        check("\n", "\n");
        // Turns escaped single quotes and literal backslash-n pairs into a quote and a real
        // newline, and drops literal backslash-r pairs.
        result = result.replace("\\n", "\n");
        Collections.emptySet();
        tag();
        ViewConfiguration.getLongPressTimeout();
        tag();
        Runtime.getRuntime();
        result = result.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        tag();
        return result;
    }
}
