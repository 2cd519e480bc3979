/*
 * Answers a cancelled upload dialog by clearing the activity's pending file callbacks. Android
 * fires it on the back key or an outside touch, but not on a button click.
 */
package app.browser;

import android.content.DialogInterface;

import browser.app.core.WebShellActivity;

// A cancelled upload menu gives the page's file callback null.
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final WebShellActivity activity;

    public CancelListener(WebShellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFileCallbacks();
    }
}
