/*
 * Picks the page view by the type of activity.currentView: a BaseWebView means the X5 field is
 * used, and anything else means the system field. The script runs with no result callback, so its
 * return value is discarded.
 */
package tasks;

import android.view.View;

import browser.app.core.WebShellActivity;
import com.app.shell.web.BaseWebView;

// The action panel's first button: runs its script in the page.
public final class ClickDispatchTask implements View.OnClickListener {
    public final WebShellActivity activity;
    public final String script;
    public final int kind;

    public ClickDispatchTask(WebShellActivity activity, String script, int kind) {
        this.activity = activity;
        this.script = script;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentView instanceof BaseWebView) {
            activity.x5WebView.evaluateJavascript(script, null);
        } else {
            activity.systemWebShell.evaluateJavascript(script, null);
        }
    }
}
