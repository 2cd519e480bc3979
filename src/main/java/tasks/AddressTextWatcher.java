/*
 * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left empty.
 * The button turns INVISIBLE rather than GONE, so it keeps its space and the toolbar does not
 * shift when text appears or is cleared.
 */
package tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import browser.app.core.WebShellActivity;

// The search button shows only while the address bar holds an address.
public final class AddressTextWatcher implements TextWatcher {
    public final WebShellActivity activity;
    public final int kind;

    public AddressTextWatcher(WebShellActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.searchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
