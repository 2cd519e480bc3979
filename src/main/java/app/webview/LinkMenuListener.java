/*
 * The same menu for the system WebView. The clicked row and the hit URL go to
 * ImageMenuListener.act with x5 false, so saving uses ShellBridge and DownloadTask kind 0.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.WebView;

import browser.app.core.WebShellActivity;

// The long-press menu of an image in the system view; the items are ImageMenuListener's.
public final class LinkMenuListener implements DialogInterface.OnClickListener {
    public final LinkLongClickHandler handler;
    public final WebView.HitTestResult result;

    public LinkMenuListener(LinkLongClickHandler handler, WebView.HitTestResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImageMenuListener.act(handler.activity, result.getExtra(), which, dialog, false);
    }
}
