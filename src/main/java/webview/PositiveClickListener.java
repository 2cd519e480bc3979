/*
 * Answers a notice dialog's positive button by dismissing the dialog and handing the stored link
 * to the activity's loadUrl.
 */
package webview;

import android.content.DialogInterface;

import browser.app.core.WebShellActivity;

// The notice's positive button: opens the notice's link in the page.
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final WebShellActivity activity;
    public final String link;

    public PositiveClickListener(WebShellActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only an empty link skips loading, so the dialog closes either way and the page changes
        // only when a link was set.
        if (!"".equals(link)) {
            activity.loadUrl(link);
        }
    }
}
