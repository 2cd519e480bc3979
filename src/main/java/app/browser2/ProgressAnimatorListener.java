/*
 * Hides the host's progress bar when an animation ends. The bar is read from a BrowserView for
 * kind 0 and from a WebViewHelper for any other kind.
 */
package app.browser2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

// Hides the progress bar once its animation reached 100: kind 0 a BrowserView, kind 1 a WebViewHelper.
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object host;

    public ProgressAnimatorListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ProgressBar bar = kind == 0 ? ((BrowserView) host).progressBar : ((WebViewHelper) host).progressBar;
        // onAnimationEnd also fires after a cancel. A bar left below 100, such as 60 when
        // animateProgress replaced its animator, therefore stays visible.
        if (bar.getProgress() >= 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
