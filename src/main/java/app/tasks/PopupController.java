/*
 * Wraps a PopupWindow and shows it below the anchor view, offset by x and y. The anchor must be
 * set before show is called.
 */
package app.tasks;

import android.view.View;
import android.widget.PopupWindow;

// A popup shown at its anchor view (DispatchTask 0).
public final class PopupController {
    public final PopupWindow window;
    public View anchor;

    public PopupController(PopupWindow window) {
        this.window = window;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void show(int x, int y, boolean modal, boolean focusable) {
        // Focusability is set before showing, because PopupWindow applies it only when the popup
        // is shown or updated.
        window.setFocusable(focusable);
        window.showAsDropDown(anchor, x, y);
    }
}
