/*
 * Collects a dialog's texts, buttons and listeners in a DialogParams and turns them into an
 * AlertDialog when create is called. Callers fill params directly or through the setters, then
 * call create. The dismiss listener alone lives on the builder rather than in params. Buttons and
 * the item list are added only when their text or array is non-null.
 */
package alerts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.webshell.R;

// Builds an android.app.AlertDialog from its params.
public final class DialogBuilder {
    public final DialogParams params;
    public DialogInterface.OnDismissListener dismissListener;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    // The OK button.
    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        // Setting the text is what makes create add the button. A null listener still gives a
        // button, and that button only closes the dialog.
        params.positiveText = params.context.getText(R.string.ak);
        params.positiveListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Each call builds a new AlertDialog from the current params. Title and message are passed
     * even when they are null.
     */
    public AlertDialog create() {
        DialogParams p = params;
        AlertDialog.Builder builder = new AlertDialog.Builder(p.context).setTitle(p.title).setMessage(p.message);
        if (p.positiveText != null) {
            builder.setPositiveButton(p.positiveText, p.positiveListener);
        }
        if (p.negativeText != null) {
            builder.setNegativeButton(p.negativeText, p.negativeListener);
        }
        if (p.items != null) {
            builder.setItems(p.items, p.itemListener);
        }
        builder.setOnCancelListener(p.cancelListener);
        builder.setOnDismissListener(dismissListener);
        return builder.create();
    }
}
