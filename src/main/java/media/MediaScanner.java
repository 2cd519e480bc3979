/*
 * mode is set before the task is posted, so it already reads 1 before the dialog appears; context
 * must be an Activity, or the cast throws.
 */
package media;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import app.tasks.DispatchTask;

public final class MediaScanner {
    // 1 while the dialog of a saved file shows, 0 once it is closed.
    public static int mode;

    // Announces the saved file and shows where it is (DispatchTask 12), on the UI thread.
    public static void scan(Context context, File file) {
        mode = 1;
        ((Activity) context).runOnUiThread(new DispatchTask(file, 12, context));
    }
}
