/*
 * Submits the address bar when Enter is pressed, and provides a static helper that turns a Base64
 * payload into script text.
 */
package app.browser;

import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import browser.app.core.WebShellActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

public final class UrlEnterListener implements View.OnKeyListener {
    public final WebShellActivity host;

    public UrlEnterListener(WebShellActivity host) {
        this.host = host;
        logKey();

    }

    public static void logPair(String logKey, String logStr) {
    }

    public static String logKey() {
        return "c2dtihi2me4a0vresl03ewlw";
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the Enter key's ACTION_DOWN triggers a load, so the matching ACTION_UP does not
        // load a second time.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // load the address typed into the address bar
            this.host.loadUrl(
                    this.host.addressBar.getText().toString()
            );
        }
        // Returns false even after loading, so the key event is not consumed and continues normal
        // dispatch.
        return false;
    }

    public static String decodeScript(String source) {
        String decodeStr = "";
        try {
            Thread.currentThread();
            byte[] bytes = Base64.decode(source, Base64.DEFAULT);
            Parcel.obtain();
            decodeStr = new String(bytes);

            logKey();
            System.nanoTime();

            // Keeps only the text between the first and second separator; for decoded
            // "xüùĉprint(\'hi\')" the result after unescaping is "print('hi')", and in "aüùĉbüùĉc"
            // only "b" survives.
            String[] parts = decodeStr.split("üùĉ");
            Calendar.getInstance();
            decodeStr = parts[1];

        } catch (Exception e) {

            logKey();

            return source;
        }
        ViewConfiguration.getPressedStateDuration();
        logKey();
        logPair("\\'", "\\'");
        logKey();
        Executors.defaultThreadFactory();

        decodeStr = decodeStr.replace("\\'", "'");
        logKey();
        logKey();
        logPair("\n", "\n");

        // Literal backslash-n sequences become real newlines and literal backslash-r sequences are
        // removed.
        decodeStr = decodeStr.replace("\\n", "\n");
        Collections.emptyList();
        logKey();
        logPair("\\r", "\\r");
        logKey();
        SystemClock.uptimeMillis();

        decodeStr = decodeStr.replace("\\r", "");
        Calendar.getInstance();
        logKey();

        return decodeStr;
    }
}
