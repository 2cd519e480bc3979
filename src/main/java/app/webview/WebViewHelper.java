/*
 * Shared static helpers for the web shell. Two string tables are filled when the class loads. A
 * lazily created settings map keeps the first value stored per key, after optionally cutting it
 * down to the part after an equals sign. Messages are shown as a long toast, posted through a
 * dispatch task when the context is an Activity. A button panel on WebShellActivity is revealed
 * and wired so its first button runs the given script code at once. decodeString unpacks Base64
 * input and falls back to the input itself on any error.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import browser.app.core.StringDecoder;
import browser.app.core.WebShellActivity;

import app.browser.ClickHandler;
import tasks.ClickDispatchTask;
import app.tasks.DispatchTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class WebViewHelper {

    /**
     * Created on the first putSetting call; it stays null until then, so readers must handle null.
     */
    public static HashMap configMap;

    /**
     * Five entries; entries 3 and 4 are decoded before entries 0 to 2 but stored after them.
     */
    public static final String[] initStrings;
    /**
     * Eighteen entries, filled in index order.
     */
    public static final String[] uiStrings;
    public static int swipeAreaWidth;

    static {
        // Both tables are decoded once when the class is loaded
        blank();
        trace("", "");
        // Entries 3 and 4 are computed first and held in locals, then stored last.
        String[] init = new String[5];
        String fourth = StringDecoder.decode(decodeString(""));
        blank();
        String fifth = StringDecoder.decode(decodeString(""));
        blank();
        trace("", "");
        init[0] = StringDecoder.decode(decodeString(""));
        blank();
        Collections.emptyList();
        init[1] = StringDecoder.decode(decodeString(""));
        blank();
        SystemClock.elapsedRealtime();
        init[2] = StringDecoder.decode(decodeString(""));
        init[3] = fourth;
        init[4] = fifth;
        initStrings = init;
        blank();
        System.nanoTime();
        String[] ui = new String[18];
        ui[0] = StringDecoder.decode(decodeString(""));
        blank();
        TimeUnit.values();
        ui[1] = StringDecoder.decode(decodeString(""));
        blank();
        trace("", "");
        ui[2] = StringDecoder.decode(decodeString(""));
        blank();
        trace("", "");
        ui[3] = StringDecoder.decode(decodeString(""));
        blank();
        trace("", "");
        ui[4] = StringDecoder.decode(decodeString(""));
        blank();
        ui[5] = StringDecoder.decode(decodeString(""));
        blank();
        trace("", "");
        ui[6] = StringDecoder.decode(decodeString(""));
        blank();
        trace("", "");
        ui[7] = StringDecoder.decode(decodeString(""));
        blank();
        Looper.getMainLooper();
        ui[8] = StringDecoder.decode(decodeString(""));
        blank();
        trace("", "");
        ui[9] = StringDecoder.decode(decodeString(""));
        blank();
        ui[10] = StringDecoder.decode(decodeString(""));
        blank();
        trace("", "");
        ui[11] = StringDecoder.decode(decodeString(""));
        blank();
        ui[12] = StringDecoder.decode(decodeString(""));
        blank();
        trace("", "");
        ui[13] = StringDecoder.decode(decodeString(""));
        blank();
        VelocityTracker.obtain();
        ui[14] = StringDecoder.decode(decodeString(""));
        blank();
        Thread.currentThread();
        ui[15] = StringDecoder.decode(decodeString(""));
        blank();
        Locale.getDefault();
        ui[16] = StringDecoder.decode(decodeString(""));
        blank();
        SystemClock.uptimeMillis();
        ui[17] = StringDecoder.decode(decodeString(""));
        uiStrings = ui;
        blank();
    }

    /**
     * Stores v under k only if k is absent, so the first call for a key wins and later calls are
     * ignored. Null is stored as is. A value with = keeps only the second piece with quotes and ]
     * removed: x="on"] becomes on, and a=b=c becomes b. A value such as abc= splits into one
     * piece, so nothing is stored.
     */
    public static void putSetting(String k, String v) {
        if (configMap == null) {
            configMap = new HashMap();
        }
        if (!configMap.containsKey(k)) {
            if (v != null) {
                blank();
                trace("=", "=");
                if (v.contains("=")) {
                    // String.split drops trailing empty pieces, which is why parts may have fewer
                    // than two elements even though v contains =.
                    String[] parts = v.split("=");
                    if (parts != null) {
                        if (parts.length >= 2) {
                            String s = parts[1];
                            blank();
                            blank();
                            trace("", "");
                            s = s.replace("\"", "");
                            blank();
                            s = s.replace("]", "");
                            configMap.put(k, s);
                        }
                    }
                } else {
                    configMap.put(k, v);
                }
            } else {
                configMap.put(k, v);
            }

        }
        blank();

    }

    /**
     * From an Activity, the message is posted to the UI thread through DispatchTask with code 13,
     * so callers on any thread are served. Other contexts get a long Toast built on the calling
     * thread.
     */
    public static void showMessage(Context context, String str) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new DispatchTask(context, str, 13));
            blank();
            return;
        }
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
        blank();
    }

    public static void showPanel(Context context, final String jsCode) {
        // The context must be a WebShellActivity, or this cast throws ClassCastException.
        WebShellActivity activity = (WebShellActivity)context;
        activity.actionPanel.setVisibility(View.VISIBLE);
        // The listener must be set before performClick, so that the click below runs
        // ClickDispatchTask with jsCode right away.
        activity.firstButton.setOnClickListener(new ClickDispatchTask(activity, jsCode, 2)) ;
        activity.firstButton.performClick();
        // The third and second buttons get ClickHandler with codes 1 and 2; they act only when
        // tapped later.
        activity.thirdButton.setOnClickListener(new ClickHandler(activity, 1)) ;
        activity.secondButton.setOnClickListener(new ClickHandler(activity, 2)) ;
        blank();

    }

    public static void trace(String from, String to) {
    }


    /**
     * Same shape as the handlers' decodeText: Base64-decode, pick split element 1, then unescape,
     * with no separator argument of its own. A decoded text too short for element 1, or input that
     * is not Base64, makes it return the input unchanged.
     */
    public static String decodeString(String str) {
        try {
            System.nanoTime();
            byte[] decode = Base64.decode(str, Base64.DEFAULT);
            System.nanoTime();
            String decodedString = new String(decode);
            blank();
            trace("", "");
            String[] content = decodedString.split("");
            VelocityTracker.obtain();
            String desStr = content[1];
            System.currentTimeMillis();
            blank();
            VelocityTracker.obtain();
            blank();
            trace("'", "'");

            //回车符替换
            desStr = desStr.replace("\\'", "'");
            VelocityTracker.obtain();
            blank();
            trace("", "");
            blank();
            ViewConfiguration.getPressedStateDuration();
            desStr = desStr.replace("", "\n");
            blank();
            trace("", "");
            blank();
            TimeUnit.values();
            desStr = desStr.replace("", "");
            blank();

            return desStr;
        } catch (Exception e) {
            blank();
            // On failure, the undecoded argument is returned and later passed on to StringDecoder
            // by the static initializer.
            return str;
        }

    }

    public static String blank() {
        return "";
    }


}
