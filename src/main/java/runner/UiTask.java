/*
 * Runs on the thread it is posted to and does work only for kind 3; every other kind returns at
 * once. The file name is looked up in WebViewHelper.configMap under the link. When that gives
 * nothing, the name is guessed from the URL alone. The request goes to the system DownloadManager,
 * which fetches the file in the background and notifies when it is done.
 */
package runner;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import app.webview.WebViewHelper;
import browser.app.core.WebShellActivity;

// Kind 3: enqueues the download of a probed link under the file name its headers gave.
public final class UiTask implements Runnable {
    public final WebShellActivity shell;
    public final Activity activity;
    public final String url;
    public final int kind;

    public UiTask(WebShellActivity shell, Activity activity, String url, int kind) {
        this.shell = shell;
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 3) {
            return;
        }
        String name = WebViewHelper.configMap == null ? null : (String) WebViewHelper.configMap.get(url);
        if (name == null || name.isEmpty()) {
            // With a null content disposition and a null MIME type, the name comes from the URL
            // path; for example, .../a/report.pdf gives report.pdf.
            name = URLUtil.guessFileName(url, null, null);
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
