/*
 * Copies each animated value into both the host's progress field and its progress bar, so the
 * field always matches what the bar shows.
 */
package app.browser2;

import android.animation.ValueAnimator;

// Moves the progress bar with the animation: kind 0 a BrowserView, kind 1 a WebViewHelper.
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object host;

    public ProgressUpdateListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is an Integer because the animator is built with ValueAnimator.ofInt.
        int value = (Integer) animation.getAnimatedValue();
        // Kind 0 casts the host to BrowserView, and any other kind casts it to WebViewHelper.
        if (kind == 0) {
            BrowserView view = (BrowserView) host;
            view.progress = value;
            view.progressBar.setProgress(value);
        } else {
            WebViewHelper helper = (WebViewHelper) host;
            helper.progress = value;
            helper.progressBar.setProgress(value);
        }
    }
}
