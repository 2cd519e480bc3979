/*
 * open attaches the shared static camera to a preview surface and reads its settings only once per
 * manager through configManager. The preview callback is built with that same configManager, so
 * every frame it passes on carries that resolution. getFramingRect sizes the scan box from the
 * screen size read during open, and it returns null before the first open.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera of the scanner: opens it on the preview surface and hands frames and focus
 * results to the callbacks' handlers.
 */
public final class CameraManager {
    /**
     * Both fields are static: the process has one camera, and open reuses it when it is already
     * set.
     */
    public static CameraManager instance;
    public static Camera camera;

    public final CameraConfigurationManager configManager;
    // One-shot callbacks race on Android 1.5 (SDK 3) and before; later ones use them.
    public final boolean useOneShotPreviewCallback = Integer.parseInt(Build.VERSION.SDK) > 3;
    public final PreviewCallback previewCallback;
    public final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
    public boolean initialized;
    public boolean previewing;
    // The scan area in the coordinates of the rotated preview frame, worked out by DecodeHandler.
    public Rect framingRect;

    public CameraManager(Context context) {
        this.configManager = new CameraConfigurationManager(context);
        this.previewCallback = new PreviewCallback(configManager, useOneShotPreviewCallback);
    }

    public void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                // Camera.open returns null on a device with no back camera; this turns that into
                // the checked failure that callers of open must handle.
                throw new IOException();
            }
        }
        camera.setPreviewDisplay(holder);
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(camera);
        }
        configManager.setDesiredCameraParameters(camera);
    }

    // The scan area on the screen: three quarters of it each way, within bounds, centred.
    public Rect getFramingRect() {
        Point screen = configManager.screenResolution;
        if (screen == null) {
            return null;
        }
        // Example: a 1080x1920 screen gives width min(810,480)=480 and height min(1440,360)=360,
        // so the box is 480x360 with left (1080-480)/2=300 and top (1920-360)/2=780.
        int width = Math.max(240, Math.min(screen.x * 3 / 4, 480));
        int height = Math.max(240, Math.min(screen.y * 3 / 4, 360));
        int left = (screen.x - width) / 2;
        int top = (screen.y - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
