/*
 * Keeps the activity and the original param and token, so each retry repeats the same request. The
 * dialog closes after the click, and a new refusal opens a fresh dialog.
 */
package expiry;

import android.app.Activity;
import android.content.DialogInterface;

import config.BrowserConfig;

// The blocking dialog's button: asks the licence server again.
public final class ExpiryClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String param;
    public final String token;

    public ExpiryClickListener(Activity activity, String param, String token) {
        this.activity = activity;
        this.param = param;
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrowserConfig.checkActivation(activity, param, token);
    }
}
