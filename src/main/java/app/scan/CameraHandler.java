/*
 * Drives the scan screen's main-thread loop. The constructor starts a DecodeThread and the camera
 * preview. restartPreview then hands preview frames to that thread's DecodeHandler and requests
 * autofocus. The decode side answers with R.id.d6 on success, which reports the text and finishes
 * the activity, or with R.id.d5 on failure, which re-arms the preview callback for another frame.
 * R.id.ct keeps autofocus going only while state is 1, so a finished scan stops the focus loop.
 * CameraManager.instance and its static camera are shared with the decode side, and every camera
 * call here is skipped while camera is null.
 */
package app.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.Toast;

import browser.app.core.StringDecoder;
import com.app.shell.scanner.activity.CameraActivity;

import app.webview.AnalyticsEvent;

import camera.AutoFocusCallback;
import camera.CameraManager;
import camera.PreviewCallback;

import view.ViewfinderResultPointCallback;

import java.util.Vector;

import com.google.zxing.Result;

import net.webshell.R;

import org.greenrobot.eventbus.EventBus;

public final class CameraHandler extends Handler {

    /**
     * Owning activity; supplies previewView and vibrateEnabled, and is finished once a scan result
     * or an R.id.dr result is handled.
     */
    public final CameraActivity activity;
    /**
     * Worker thread whose looper runs DecodeHandler; its handler field can only be read after
     * handlerInitLatch has been released.
     */
    public final DecodeThread decodeThread;
    // 1: previewing and decoding, 2: decoding finished
    public int state;

    /**
     * decodeFormats and characterSet go straight to DecodeThread, and the result point callback is
     * bound to activity.previewView.
     */
    public CameraHandler(CameraActivity activity, Vector decodeFormats, String characterSet) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderResultPointCallback(activity.previewView));
        // 启动一个新的线程。该线程会调用 DecodeThread 的 run() 方法
        this.decodeThread.start();
        // Set to 2 before restartPreview so that its state == 2 guard passes and the first frame
        // is requested; with 1 the preview would start but no frame callback would be registered.
        this.state = 2;
        // Start ourselves capturing previews and decoding.
        // 启动 CameraManager.camera 的预览
        CameraManager cameraManager = CameraManager.instance;
        Camera camera = CameraManager.camera;
        if (camera != null) {
            // previewing stops startPreview from being called twice, and the callback and
            // autofocus branches below check the same flag.
            if (!cameraManager.previewing) {
                camera.startPreview();
                cameraManager.previewing = true;
            }
        } else {
            cameraManager.getClass();
        }
        this.restartPreview();
        tag();
    }

    public static String tag() {
         return "";
    }

    public static void ignore(String first, String second) {

    }

    /**
     * If Base64 decoding or reading the part at index 1 throws, the input is returned unchanged;
     * otherwise that part goes through the replace steps below.
     */
    public static  String  decodeText(String encoded) {
        String str = encoded;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] decode = Base64.decode(encoded, 0);
            String decoded = new String(decode);
            tag();
            ViewConfiguration.getLongPressTimeout();
            String[] split = decoded.split("");
            ViewConfiguration.getPressedStateDuration();
            str = split[1];
        } catch (Exception unused) {
            tag();
            return encoded;
        }
        tag();
        ignore("\\'", "\\'");
        tag();
        String replace = str.replace("\\'", "'");
        System.currentTimeMillis();
        tag();
        ignore("", "");
        tag();
        Resources.getSystem();
        String replace2 = replace.replace("", "\n");
        Resources.getSystem();
        tag();
        ignore("", "");
        tag();
        ignore("", "");
        String replace3 = replace2.replace("", "");
        ViewConfiguration.getLongPressTimeout();
        tag();
        return replace3;
    }

    @Override
    public final void handleMessage(Message message) {

        CameraManager cameraManager;
        DecodeThread decodeThread;
        // Message codes not listed here fall through and are ignored.
        switch (message.what) {
            case R.id.dq: {

                // Only has an effect when state is 2, after a finished decode; while scanning it
                // does nothing.
                this.restartPreview();
                break;
            }
            case R.id.d6: {

                // Back to 2 first, so a pending ct autofocus reply no longer re-arms autofocus.
                this.state = 2;
                Bundle bundle = message.getData();
                if (bundle != null) {
                    tag();
                    ignore("",  "");
                    // The bundle carries the greyscale crop that DecodeHandler rendered, stored
                    // under a key decoded from text.
                    Bitmap barcode = (Bitmap) bundle.getParcelable(StringDecoder.decode(decodeText("")));
                }
                // message.obj is the ZXing Result that DecodeHandler attached to the d6 message.
                Result result = (Result) message.obj;

                if (activity.vibrateEnabled) {
                    tag();
                    ViewConfiguration.getLongPressTimeout();
                    // Handle vibrations
                    ((Vibrator) this.activity.getSystemService(StringDecoder.decode(decodeText("")))).vibrate(200L);
                }

                String text = result.getText();
                // A null or empty text only shows a short toast and is not reported; both paths
                // finish the activity below.
                if (TextUtils.isEmpty(text)) {
                    tag();
                    ignore("",  "");
                    Toast.makeText(this.activity, StringDecoder.decode(decodeText("")), Toast.LENGTH_SHORT).show();
                } else {
                    // The scanned text is posted on the default EventBus as an AnalyticsEvent with
                    // code 33221.
                    AnalyticsEvent event = new AnalyticsEvent(33221);
                    event.data = (text);
                    EventBus.getDefault().post(event);
                }
                this.activity.finish();
                break;
            }
            case R.id.de: {

                // message.obj must be a String; it is parsed with Uri.parse and launched with an
                // action decoded from text.
                String url = (String) message.obj;
                tag();
                ViewConfiguration.getLongPressTimeout();
                String urlIntent = StringDecoder.decode(decodeText(""));
                Intent intent = new Intent(urlIntent, Uri.parse(url));
                // The launched activity is cleared from the task when the task is reset, so it
                // does not stay on top of this app's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                this.activity.startActivity(intent);
                break;
            }
            case R.id.ct: {

                // Autofocus is re-requested only while scanning. Each completed focus posts ct
                // back here through autoFocusCallback, forming a loop that ends once state leaves
                // 1.
                if (this.state == 1) {
                    cameraManager = CameraManager.instance;
                    Camera camera = CameraManager.camera;
                    if (camera != null) {
                        if (cameraManager.previewing) {
                            AutoFocusCallback autoFocusCallback = cameraManager.autoFocusCallback;
                            autoFocusCallback.handler = this;
                            autoFocusCallback.what = R.id.ct;
                            camera.autoFocus(autoFocusCallback);
                        }
                    } else {
                        cameraManager.getClass();
                    }
                }
                break;
            }
            case R.id.d5: {

                // The last frame gave no code, so the handler stays in scanning state and asks for
                // the next frame. Autofocus is not restarted, because the ct loop is still running
                // while state is 1.
                this.state = 1;
                cameraManager = CameraManager.instance;
                decodeThread = this.decodeThread;
                decodeThread.getClass();
                try {
                    // Blocks until DecodeThread has created its handler; an interrupt is swallowed
                    // and execution carries on.
                    decodeThread.handlerInitLatch.await();
                } catch (InterruptedException unused) {
                }
                DecodeHandler decodeHandler = decodeThread.handler;
                Camera camera = CameraManager.camera;
                if (camera != null) {
                    if (cameraManager.previewing) {
                        PreviewCallback previewCallback = cameraManager.previewCallback;
                        previewCallback.handler = decodeHandler;
                        previewCallback.message = R.id.d4;
                        // A one-shot callback delivers a single frame, so each frame has to be
                        // re-armed through d5 or restartPreview; the repeating callback keeps
                        // sending frames.
                        if (cameraManager.useOneShotPreviewCallback) {
                            camera.setOneShotPreviewCallback(previewCallback);
                        } else {
                            camera.setPreviewCallback(previewCallback);
                        }
                    }
                } else {
                    cameraManager.getClass();
                }

                break;
            }
            case R.id.dr: {

                // message.obj is the Intent returned to the caller together with RESULT_OK.
                this.activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                this.activity.finish();
                break;
            }
        }
        tag();
    }

    /**
     * Starts a scanning round only from state 2. It switches state to 1, points the preview
     * callback at DecodeHandler with d4, and starts the ct autofocus loop. Calling it while
     * already scanning does nothing.
     */
    public final void restartPreview() {

        if (this.state == 2) {

            this.state = 1;

            CameraManager cameraManager = CameraManager.instance;
            DecodeThread decodeThread = this.decodeThread;
            decodeThread.getClass();
            try {
                decodeThread.handlerInitLatch.await();
            } catch (InterruptedException ignored) {
            }
            DecodeHandler decodeHandler = decodeThread.handler;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (cameraManager.previewing) {
                    PreviewCallback previewCallback = cameraManager.previewCallback;
                    previewCallback.handler = decodeHandler;
                    previewCallback.message = R.id.d4;
                    if (cameraManager.useOneShotPreviewCallback) {
                        camera.setOneShotPreviewCallback(previewCallback);
                    } else {
                        camera.setPreviewCallback(previewCallback);
                    }
                }
            } else {
                cameraManager.getClass();
            }

            CameraManager cameraManager2 = CameraManager.instance;
            Camera camera2 = CameraManager.camera;
            if (camera2 != null) {
                if (cameraManager2.previewing) {
                    AutoFocusCallback autoFocusCallback = cameraManager2.autoFocusCallback;
                    autoFocusCallback.handler = this;
                    autoFocusCallback.what = R.id.ct;
                    camera2.autoFocus(autoFocusCallback);
                }
            } else {
                cameraManager2.getClass();
            }

            // Redraws the viewfinder overlay for the new round.
            this.activity.previewView.invalidate();
        }
        tag();
    }
}
