/*
 * Must run off the main thread, because it does blocking network I/O; it is a plain Runnable for a
 * thread or executor. The whole response body is read into memory and decoded as UTF-8. Any
 * failure, such as a malformed address or a timeout, is only logged, so the user sees nothing.
 */
package webview;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.webview.WebViewHelper;

// Requests the address in param off the main thread and, with flag, shows the answer as a message.
public final class BackgroundTask implements Runnable {
    public final Activity activity;
    public final String param;
    public final boolean flag;

    public BackgroundTask(Activity activity, String param, boolean flag) {
        this.activity = activity;
        this.param = param;
        this.flag = flag;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(param).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // The loop stops when a read returns zero or end of stream (-1).
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            connection.disconnect();
            if (flag) {
                WebViewHelper.showMessage(activity, body.toString("UTF-8"));
            }
        } catch (IOException e) {
            Log.e("==", String.valueOf(e.getMessage()));
        }
    }
}
