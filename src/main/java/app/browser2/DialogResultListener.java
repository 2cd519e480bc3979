/*
 * Answers a system WebView JS alert or confirm. Kinds 1 and 3 confirm and every other kind
 * cancels. The clicked button index is ignored, so one class serves both buttons.
 */
package app.browser2;

import android.content.DialogInterface;
import android.webkit.JsResult;

// The system page's alert (0 cancel, 1 OK) and confirm (2 cancel, 3 OK) answer.
public final class DialogResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public DialogResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1 || kind == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
