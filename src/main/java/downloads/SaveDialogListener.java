/*
 * One object serves as both the click listener and the dismiss listener. The click only dismisses
 * the dialog. Every dismissal, by the button or otherwise, sets MediaScanner.mode back to 0.
 */
package downloads;

import android.content.DialogInterface;

import app.tasks.DispatchTask;
import media.MediaScanner;

// The saved-file dialog: 1 its button closes it, 0 its closing ends the scan's state.
public final class SaveDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    public final DispatchTask task;
    public final int kind;

    public SaveDialogListener(DispatchTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MediaScanner.mode = 0;
    }
}
