/*
 * Answers a notice dialog's negative button: the dialog is always dismissed first, and only when
 * the flag given at construction is false is the app's own process then killed by its pid.
 */
package webview;

import android.content.DialogInterface;

// The notice's negative button: closes a cancelable notice, else quits the app.
public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public NegativeClickListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!cancelable) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
