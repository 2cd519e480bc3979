/*
 * Static helpers for window colour. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
 * setStatusBarColor to take effect, and both calls need API 21. applyThemeColor reuses
 * setStatusBarColor and then paints the toolbar view.
 */
package ui;

import android.app.Activity;
import android.view.WindowManager;

import browser.app.core.WebShellActivity;
import net.webshell.R;

public final class ColorUtil {
    // Text zoom of the system page view, in percent; kept in BrowserConfig.prefs.
    public static int textZoom = 100;

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    // Paints the status bar and the toolbar in the page's own colour.
    public static void applyThemeColor(WebShellActivity activity, int color) {
        setStatusBarColor(activity, color);
        activity.findViewById(R.id.e2).setBackgroundColor(color);
    }
}
