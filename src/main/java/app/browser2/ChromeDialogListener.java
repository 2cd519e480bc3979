/*
 * Dismisses its dialog on any click. The geolocation callback is never called here, so the origin
 * gets no location.
 */
package app.browser2;

import android.content.DialogInterface;

// Kind 0: the location prompt's "no": closes it without granting.
public final class ChromeDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ChromeClient2 client;

    public ChromeDialogListener(int kind, ChromeClient2 client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
