/*
 * Changes the given window attributes in place; the caller still has to apply them to the window.
 */
package compat;

import android.view.WindowManager;

public final class CutoutHelper {

    // Lets a full-screen window reach into the display cutout (API 28+).
    public static void applyCutoutMode(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
