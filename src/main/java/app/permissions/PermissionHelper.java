/*
 * Static wrappers over the Android permission check and request calls.
 */
package app.permissions;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class PermissionHelper {

    // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
    public static int checkPermission(Context context, String permission) {
        // The check uses this process's own pid and uid, so it reports what the app itself holds.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    // Request code 1: WebShellActivity.onRequestPermissionsResult reads the storage answer from it.
    public static void requestPermissions(Activity activity, String[] permissions) {
        // Runtime requests exist only from Android 6 (API 23). Below that, nothing is asked and no
        // result callback arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, 1);
        }
    }
}
