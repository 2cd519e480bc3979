/*
 * Acts only on press and release and ignores moves. It always returns false, so the view still
 * receives the touch for its own handling such as clicks and scrolling. target is read only for
 * kind 1, where it must be the activity.
 */
package tasks;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Kind 1: a touch on the view closes the soft keyboard of the activity. Kind 2: a touch gives the
 * page view focus, so the page's text fields take typing.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }
        if (kind == 1) {
            Activity activity = (Activity) target;
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        } else if (!v.hasFocus()) {
            // Checking for focus first avoids asking for it again on every press and release.
            v.requestFocus();
        }
        return false;
    }
}
