/*
 * Routes every button of the main activity through one listener, with kind choosing the action.
 * Navigation and reload go to whichever view is current: the X5 view when currentView is a
 * BaseWebView, and the system view otherwise. After back or forward, the activity refreshes its
 * navigation buttons so their state matches the new history position.
 */
package app.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import browser.app.core.WebShellActivity;
import com.app.shell.scanner.activity.CameraActivity;
import com.app.shell.web.BaseWebView;

/**
 * The activity's buttons: 0 and 11-14 start page, 1-2 action panel, 3 and 6 full-screen popup,
 * 4 back, 5 forward, 7 search, 8 home, 9 reload, 10 scanner.
 */
public final class ClickHandler implements View.OnClickListener {
    public final WebShellActivity activity;
    public final int kind;

    public ClickHandler(WebShellActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        WebShellActivity activity = this.activity;
        boolean x5 = activity.currentView instanceof BaseWebView;
        switch (kind) {
            case 1:
                activity.actionPanel.setVisibility(View.GONE);
                return;
            case 2:
            case 9:
                if (x5) {
                    activity.x5WebView.reload();
                } else {
                    activity.systemWebShell.reload();
                }
                return;
            case 3:
                activity.menuPopup.dismiss();
                // Only an exact landscape request flips to portrait. Portrait, or the initial
                // unspecified value (-1), flips to landscape, so the first press always turns the
                // screen to landscape.
                activity.setRequestedOrientation(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            case 4:
                // Without history the views ignore goBack / goForward.
                if (x5) {
                    activity.x5WebView.goBack();
                } else {
                    activity.systemWebShell.goBack();
                }
                activity.updateNavButtons();
                return;
            case 5:
                if (x5) {
                    activity.x5WebView.goForward();
                } else {
                    activity.systemWebShell.goForward();
                }
                activity.updateNavButtons();
                return;
            case 6:
                // Leaves full screen the way the back key does.
                activity.menuPopup.dismiss();
                // Only a down event is built, and onKeyDown is called directly rather than
                // dispatched, so no key-up follows.
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                return;
            case 7:
                // The address bar text is passed exactly as typed, with no trimming or scheme
                // added here.
                activity.loadUrl(activity.addressBar.getText().toString());
                return;
            case 10:
                activity.startActivity(new Intent(activity, CameraActivity.class));
                return;
            // Any kind not listed above also ends up here.
            default:
                // 0, 8, 11-14: to the home page
                activity.loadHomeUrl();
        }
    }
}
