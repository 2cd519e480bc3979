/*
 * Holds one activity for helpers that need to reach it.
 */
package base;

import android.app.Activity;

// Ties helpers of a screen to its activity.
public final class ActivityHelper {
    public final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
