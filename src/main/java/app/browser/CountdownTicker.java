/*
 * A CountDownTimer whose kind chooses between two uses. Kind 0 shows the seconds left on the start
 * page and opens the home page when time runs out. Any other kind does nothing on each tick and,
 * at the end, forces landscape only if a video is still full screen.
 */
package app.browser;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import browser.app.core.InitApplication;
import browser.app.core.WebShellActivity;
import net.webshell.R;

/**
 * Kind 0: the start page's countdown, then home. Kind 1: after a video went full screen, turns the
 * screen to landscape while it still plays.
 */
public final class CountdownTicker extends CountDownTimer {
    public final WebShellActivity activity;
    public final int kind;

    public CountdownTicker(WebShellActivity activity, long millis, long interval, int kind) {
        super(millis, interval);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The seconds are rounded up: 4001 ms left shows 5, 4000 ms shows 4 and 1 ms shows 1, so
        // the label never reads 0.
        if (kind == 0) {
            ((TextView) activity.findViewById(R.id.cw)).setText(activity.getString(R.string.start_skip_count, (millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (kind == 0) {
            // The start page may have been left already by one of its views.
            if (activity.mainContainer.getVisibility() == View.VISIBLE) {
                activity.loadHomeUrl();
            }
        } else if (InitApplication.videoFullscreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
