/*
 * Waits 3000 ms on its own thread, then posts the dismissal to the popup's content view so that it
 * runs on the UI thread.
 */
package app.browser2;

import android.widget.PopupWindow;

// Hides the full-screen menu popup a few seconds after it showed.
public final class PopupHideThread extends Thread {
    public final PopupWindow popup;

    public PopupHideThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            // An interrupt during the wait cancels the hide, and the popup stays open.
            return;
        }
        popup.getContentView().post(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        });
    }
}
