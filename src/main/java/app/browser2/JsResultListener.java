/*
 * Answers an X5 JS alert or confirm. Kinds 1 and 3 confirm and any other kind cancels. The button
 * index is ignored, so one instance is made per button.
 */
package app.browser2;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

// The X5 page's alert (0 cancel, 1 OK) and confirm (2 cancel, 3 OK) answer.
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultListener(JsResult result, int kind) {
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
