/*
 * Applies a press on the start page's engine switch by setting the static flag, storing it and
 * relaunching the main activity.
 */
package browser;

import android.content.Intent;
import android.view.View;

import browser.app.core.StringDecoder;
import browser.app.core.WebShellActivity;
import config.BrowserConfig;
import webview.ConfigTable;

/**
 * The start page's engine switch: kind 0 toggles between the X5 and the system page view, kind 1
 * (the X5 error text) goes to the system view. The choice is kept in the ConfigTable entry that
 * onCreate reads, and the activity starts again.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final WebShellActivity activity;
    public final boolean matchesDefault;
    public final int kind;

    public SwitchClickListener(WebShellActivity activity, boolean matchesDefault, int kind) {
        this.activity = activity;
        this.matchesDefault = matchesDefault;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Kind 0 negates the flag, so true becomes false and false becomes true. Kind 1 always
        // yields false, which selects the system view.
        BrowserConfig.useX5 = kind == 0 && !BrowserConfig.useX5;
        String key = StringDecoder.decode(WebShellActivity.decodeText(""));
        // When matchesDefault is true, the new flag is stored as "true" or "false". Otherwise a
        // fixed value from decodeText is written in place of the flag.
        ConfigTable.entries.put(key, matchesDefault ? String.valueOf(BrowserConfig.useX5) : WebShellActivity.decodeText(""));
        // The new activity is started before this one finishes, so the choice is read again in its
        // onCreate.
        activity.startActivity(new Intent(activity, WebShellActivity.class));
        activity.finish();
    }
}
