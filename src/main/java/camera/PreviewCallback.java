/*
 * Posts a frame only once per arming: handler is cleared after sending, so the caller must set
 * handler and message again before the next frame is passed on. arg1 and arg2 carry the camera
 * resolution, and the message object carries the raw bytes.
 */
package camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

// Hands one preview frame, with its width and height, to the decode handler.
public final class PreviewCallback implements Camera.PreviewCallback {
    public final CameraConfigurationManager configManager;
    public final boolean useOneShotPreviewCallback;
    public Handler handler;
    public int message;

    public PreviewCallback(CameraConfigurationManager configManager, boolean useOneShotPreviewCallback) {
        this.configManager = configManager;
        this.useOneShotPreviewCallback = useOneShotPreviewCallback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point resolution = configManager.cameraResolution;
        // Without one-shot callbacks, the repeating callback is unregistered here, so only one
        // frame arrives per request.
        if (!useOneShotPreviewCallback) {
            camera.setPreviewCallback(null);
        }
        if (handler != null) {
            handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
            handler = null;
        }
    }
}
