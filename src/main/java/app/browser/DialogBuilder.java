/*
 * Wraps alerts.DialogBuilder for callers that need only a title, a message and up to two buttons.
 * show copies the fields into the builder's params, builds the dialog and shows it. A null button
 * text leaves that button out.
 */
package app.browser;

import android.content.Context;
import android.content.DialogInterface;

import alerts.DialogParams;

// A two-button dialog set through plain fields.
public final class DialogBuilder {
    public final Context context;
    public String title;
    public String message;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public void show() {
        alerts.DialogBuilder builder = new alerts.DialogBuilder(context);
        DialogParams params = builder.params;
        params.title = title;
        params.message = message;
        params.positiveText = positiveText;
        params.positiveListener = positiveListener;
        params.negativeText = negativeText;
        params.negativeListener = negativeListener;
        // No cancel or dismiss listener is set, so only the buttons' own listeners react.
        android.app.AlertDialog dialog = builder.create();
        // The page waits for one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
