/*
 * One click listener serves several of the activity's dialogs, with the kind fixed at construction
 * deciding what a click means. The permission kinds send the user to settings or to the runtime
 * prompt. The upload kind starts a camera capture or a file picker, using request codes that the
 * activity's result handler must recognize. The exit kinds either close the dialog or finish the
 * activity.
 */
package app.browser;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import app.permissions.PermissionHelper;
import browser.app.core.WebShellActivity;

/**
 * The activity's dialogs: 0-2 storage permission, 3 the upload menu, 4-5 the exit dialog.
 */
public final class ShareClickListener implements DialogInterface.OnClickListener {
    public final WebShellActivity activity;
    public final int kind;

    public ShareClickListener(WebShellActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WebShellActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Android 11+: the all-files access screen of this app.
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                return;
            case 2:
                // Request code 1 comes from PermissionHelper, and below Android 6 nothing is
                // asked.
                PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return;
            case 3:
                if (which == 0) {
                    // An empty MediaStore image row is created first and its URI kept in
                    // cameraUri. The camera writes the photo to EXTRA_OUTPUT, so the result for
                    // code 11 must find that URI there.
                    activity.cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
                    activity.startActivityForResult(capture, 11);
                } else if (which == 1) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.addCategory(Intent.CATEGORY_OPENABLE);
                    pick.setType("*/*");
                    // Multiple selection is allowed, so the result for code 10000 may carry
                    // several files.
                    pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    activity.startActivityForResult(pick, 10000);
                } else {
                    // Any other row ends the upload with no file, the same way a cancel does.
                    activity.cancelFileCallbacks();
                }
                dialog.dismiss();
                return;
            case 5:
                activity.finish();
                return;
            default:
                // 1 and 4: close the dialog
                dialog.dismiss();
        }
    }
}
