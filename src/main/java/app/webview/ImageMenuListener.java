/*
 * Turns a picked row of the long-press image menu into an action on the hit-test URL. The static
 * act holds the logic so the system view's menu can reuse it, with x5 choosing which download
 * listener saves.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import alerts.ShellLink;
import app.browser2.DownloadTask;
import bridge.ShellBridge;
import browser.app.core.WebShellActivity;

/**
 * The long-press menu of an image in the X5 view: 0 save, 1 open in the page, 2 open in another
 * browser, 3 close.
 */
public final class ImageMenuListener implements DialogInterface.OnClickListener {
    public final ImageLongClickHandler handler;
    public final WebView.HitTestResult result;

    public ImageMenuListener(ImageLongClickHandler handler, WebView.HitTestResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        act(handler.activity, result.getExtra(), which, dialog, true);
    }

    // Shared with LinkMenuListener; x5 picks the download path of the view.
    public static void act(WebShellActivity activity, String url, int which, DialogInterface dialog, boolean x5) {
        // The menu is dismissed first, so every row, including the last, closes it.
        dialog.dismiss();
        switch (which) {
            case 0:
                if (url.startsWith("data:")) {
                    // A data: URL already holds its bytes, so it goes straight to DownloadTask on
                    // this thread with no probe. The kind passed is 1 for X5 and 0 for the system
                    // view.
                    new DownloadTask(activity, "", url, x5 ? 1 : 0).run();
                } else if (x5) {
                    // Other URLs reuse the view's own download path, which probes the link on a
                    // new thread.
                    new ShellLink(activity).onDownloadStart(url, null, null, null, 0);
                } else {
                    new ShellBridge(activity).onDownloadStart(url, null, null, null, 0);
                }
                return;
            case 1:
                activity.loadUrl(url);
                return;
            case 2:
                WebShellActivity.shareToBrowserApp(activity, url);
                return;
            default:
        }
    }
}
