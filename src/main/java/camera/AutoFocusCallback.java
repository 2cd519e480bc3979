/*
 * Works once per arming: handler is cleared after posting, so later focus results are dropped
 * until handler is set again; the success flag travels as the message object.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;

// Tells the handler, after a pause, that focusing ended, so it can focus again.
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    public Handler handler;
    public int what;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L);
            handler = null;
        }
    }
}
