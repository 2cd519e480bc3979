/*
 * Reads the camera's current preview settings and the screen size once, then writes them back with
 * a portrait rotation each time the camera is opened. initFromCameraParameters must run before
 * setDesiredCameraParameters, which dereferences cameraResolution.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

// The screen's size and the camera's preview size and format.
public final class CameraConfigurationManager {
    public final Context context;
    public Point screenResolution;
    public Point cameraResolution;
    public int previewFormat;
    public String previewFormatString;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);
        // This is the camera's existing preview size, not a size fitted to the screen; a 640x480
        // preview gives the point (640,480) whatever the display is.
        Camera.Size size = parameters.getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
    }

    // The preview turns with the portrait screen; DecodeHandler turns the frames the same way.
    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        // The size written back is the one just read, so this reapplies the current resolution
        // rather than changing it.
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
    }
}
