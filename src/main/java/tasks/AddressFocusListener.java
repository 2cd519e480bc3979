/*
 * Selection acts on activity.addressBar rather than on the view passed in. The keyboard is hidden
 * through the window token of the view that has just lost focus.
 */
package tasks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import browser.app.core.WebShellActivity;

// The address bar: focused, its text is selected to be typed over; left, the keyboard closes.
public final class AddressFocusListener implements View.OnFocusChangeListener {
    public final WebShellActivity activity;
    public final int kind;

    public AddressFocusListener(WebShellActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.addressBar.selectAll();
        } else {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
