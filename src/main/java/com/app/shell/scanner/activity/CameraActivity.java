/*
 * Runs a camera scanning screen. It opens the shared CameraManager camera once the preview surface
 * exists, hands decoding to a CameraHandler and its DecodeThread, and in onPause tears both down
 * before releasing the camera. The surface may already exist on resume (previewReady true) or
 * arrive later through surfaceCreated, and both paths create the handler only when none exists. A
 * picked image comes back through onActivityResult, which looks up a file path in the media store,
 * shows a progress dialog and queues a FollowUpTask. updateFlashMode writes flashEnabled into the
 * camera's flash mode and swaps the flash panel's background.
 */
package com.app.shell.scanner.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tasks.FollowUpTask;

import base.ActivityHelper;
import base.BaseActivity;

import camera.CameraManager;
import camera.CameraReflection;

import browser.app.core.StringDecoder;
import com.app.shell.scanner.view.CameraPreviewView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Locale;

import app.scan.CameraHandler;
import app.scan.DecodeThread;
import app.share.ActionClickListener;
import net.webshell.R;
import webview.ScanHost;
import webview.TaskRunner;

/**
 * -类说明：扫描页面-
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, ScanHost {
    /**
     * Null whenever no scan session runs; onPause sets its state to 3, stops its decode thread and
     * clears it, and the resume or surface path builds a new one.
     */
    public CameraHandler cameraHandler;
    /**
     * Created on the first image pick and reused for later picks.
     */
    public ProgressDialog progressDialog;
    /**
     * True while the preview surface exists: set in surfaceCreated, cleared in surfaceDestroyed,
     * and read by onResume to choose between opening the camera now or waiting for the surface
     * callback.
     */
    public boolean previewReady;
    /**
     * Path found in onActivityResult for the last picked image, or null when the lookup failed.
     */
    public String imagePath;
    /**
     * Wanted flash state; updateFlashMode turns it into a flash mode, and onPause clears it so the
     * flash is off before the camera is released.
     */
    public boolean flashEnabled = false;
    public CameraPreviewView previewView;
    public RelativeLayout leftPanel;
    public RelativeLayout flashPanel;
    public TextView statusText;
    // Vibrate on a found code.
    public boolean vibrateEnabled = false;

    public final ActivityHelper lifecycleHelper = new ActivityHelper(this);
    /**
     * Set true at the end of each onResume; nothing shown here resets it.
     */
    public boolean resumed;

    public static void ignore(String t1, String t2) {
    }

    public static String tag() {
        return "w15spi2csnl";
    }

    // Base64 解码后取分隔符后的部分，并还原转义字符；失败时原样返回
    public static String decodeText(String str) {
        String text;
        try {
            Thread.yield();
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            Parcel.obtain();
            // Bytes are turned into text with the platform default charset.
            String decoded = new String(bytes);
            tag();
            ignore("\u00fac\u010d", "\u00fac\u010d");
            // split keeps the text between the first separator and the next one; when the
            // separator is absent the array has one element, [1] throws and the catch returns the
            // input unchanged.
            text = decoded.split("\u00fac\u010d")[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        Collections.emptyList();
        tag();
        Parcel.obtain();
        tag();
        Collections.emptySet();
        // Three escapes are undone in this order: \' becomes ', a backslash-n pair becomes a
        // newline, and backslash-r pairs are dropped, so a\nb\r ends as a, newline, b.
        String text2 = text.replace("\\'", "'");
        tag();
        tag();
        text2 = text2.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        tag();
        ignore("\\r", "\\r");
        tag();
        ignore("", "");
        text2 = text2.replace("\\r", "");
        Looper.getMainLooper();
        tag();
        return text2;
    }

    public CameraActivity() {
        tag();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ab);

        Application application = this.getApplication();
        // The shared CameraManager is built from the Application rather than the activity and
        // reused by any later instance.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }

        previewView = findViewById(R.id.e_);
        leftPanel = findViewById(R.id.dt);
        flashPanel = findViewById(R.id.du);
        statusText = findViewById(R.id.e7);

        // All three views share one listener class, told apart by the index 0, 1 or 2.
        leftPanel.setOnClickListener(new ActionClickListener(CameraActivity.this, 0));
        flashPanel.setOnClickListener(new ActionClickListener(CameraActivity.this, 1));
        statusText.setOnClickListener(new ActionClickListener(CameraActivity.this, 2));
        // No surface exists yet, so the first onResume registers for surfaceCreated.
        previewReady = false;
        tag();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        tag();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The flash is turned off while the camera is still held, since the camera is released at
        // the end of this method.
        if (flashEnabled) {
            flashEnabled = !flashEnabled;
            updateFlashMode();
        }

        if (this.cameraHandler != null) {
            this.cameraHandler.state = 3;
            CameraManager cameraManager = CameraManager.instance;
            if (CameraManager.camera != null) {
                if (cameraManager.previewing) {
                    // A one-shot callback leaves nothing standing to remove; otherwise the
                    // callback is cleared before stopPreview.
                    if (!cameraManager.useOneShotPreviewCallback) {
                        CameraManager.camera.setPreviewCallback(null);
                    }
                    CameraManager.camera.stopPreview();
                    // Dropping the handlers and message ids keeps the preview and autofocus
                    // callbacks from posting into the handler being torn down.
                    cameraManager.previewCallback.handler = null;
                    cameraManager.previewCallback.message = 0;
                    cameraManager.autoFocusCallback.handler = null;
                    cameraManager.autoFocusCallback.what = 0;
                    cameraManager.previewing = false;
                }
            }
            DecodeThread decodeThread = this.cameraHandler.decodeThread;

            try {
                // Waits until the decode thread has built its handler, so the message below has a
                // target.
                decodeThread.handlerInitLatch.await();
            } catch (InterruptedException ie) {
                // continue
            }
            // R.id.dp goes to the decode thread and join waits for that thread to end; an
            // interrupt in either wait is ignored and shutdown carries on.
            Message.obtain(decodeThread.handler, R.id.dp).sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                // continue
            }

            // Be absolutely sure we don't send any queued up messages
            cameraHandler.removeMessages(R.id.d6);
            cameraHandler.removeMessages(R.id.d5);
            // Cleared so the next resume or surface creation builds a fresh handler.
            this.cameraHandler = null;
        }
        if (CameraManager.camera != null) {
            Object cameraObject = CameraReflection.target;
            // Only when a target is set, CameraReflection.method is invoked on it with a single
            // false argument before the camera is released.
            if (cameraObject != null) {
                Object[] params = {Boolean.valueOf(false)};
                Method setAutoFocusMethod = CameraReflection.method;
                Runtime.getRuntime();
                CameraReflection.invoke(setAutoFocusMethod, cameraObject, params);
            }
            // The shared camera is released and nulled so the next open, or updateFlashMode, gets
            // a new instance.
            CameraManager.camera.release();
            CameraManager.camera = null;
        }
        tag();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.dx)).getHolder();
        startPreview:
        if (previewReady) {
            try {
                CameraManager.instance.open(holder);
            } catch (IOException | RuntimeException ignored) {
                // A failed open skips handler creation, leaving scanning off until the next
                // resume.
                break startPreview;
            }
            if (cameraHandler == null) {
                cameraHandler = new CameraHandler(this, null, null);
            }
        } else {
            holder.addCallback(this);
            // Push buffers are needed for camera preview before Android 3.0 and ignored on later
            // versions.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        tag();
        SystemClock.uptimeMillis();
        AudioManager audioService = (AudioManager) getSystemService(StringDecoder.decode(decodeText("x5TFq8SBw7pjxI14NXpGcThTTHc3ckR2TVNEWVhWa2FXL0R1c084eElQSG1HSEVpdz09w7pjxI1kZsSD")));
        audioService.getRingerMode();
        resumed = true;
        tag();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK is handled; any other result goes straight to the
        // superclass.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri selectedImageUri = data.getData();
            String filePath = null;
            try {
                String documentId = DocumentsContract.getDocumentId(selectedImageUri);
                tag();
                Thread.yield();
                // A document id such as image:42 splits into image and 42 and the part after the
                // colon is used; an id without a colon is used whole.
                String[] parts = documentId.split(":");
                if (parts != null) {
                    String id = parts.length > 1 ? parts[1] : parts[0];
                    String[] column = new String[1];
                    tag();
                    ignore("ZMO6xI/DumPEjVpzZVl4SVhEdXNPOHhJTmZaR0YwWWNPNnc3ekVnOE82WmNTRsO6Y8SNY8eaxJE=",
                            "ZMO6xI/DumPEjVpzZVl4SVhEdXNPOHhJTmZaR0YwWWNPNnc3ekVnOE82WmNTRsO6Y8SNY8eaxJE=");
                    column[0] = StringDecoder.decode(decodeText("ZMO6xI/DumPEjVpzZVl4SVhEdXNPOHhJTmZaR0YwWWNPNnc3ekVnOE82WmNTRsO6Y8SNY8eaxJE="));
                    tag();
                    ignore("x5zHlMSRw7pjxI14NWpIbHNTSHc3ckR2TVNEWDJsa1BUL0R1c084eElQdW40akhsTVNIw7pjxI1hYcST",
                            "x5zHlMSRw7pjxI14NWpIbHNTSHc3ckR2TVNEWDJsa1BUL0R1c084eElQdW40akhsTVNIw7pjxI1hYcST");
                    String sel = StringDecoder.decode(decodeText("x5zHlMSRw7pjxI14NWpIbHNTSHc3ckR2TVNEWDJsa1BUL0R1c084eElQdW40akhsTVNIw7pjxI1hYcST"));
                    String[] selectionArgs = {id};
                    // Queries the external image table for one column by that id; any exception
                    // here, such as a Uri that is not a document or a null cursor, leaves filePath
                    // null.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, selectionArgs, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    // Only the first row is read; an empty result gives null.
                    String path = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    filePath = path;
                }
            } catch (Exception ignored) {
            }
            // Stored even when null.
            this.imagePath = filePath;
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
            }
            ProgressDialog progressDialog = this.progressDialog;
            tag();
            ignore("x5ZixJPDumPEjVpNZWN4SW5EdXNPOHhJUG1yYVBsbktqbWlhdm1qNDh1TGk3RHVzTzh4SVBIbG1URWlRPT3DumPEjceUZcSV",
                    "x5ZixJPDumPEjVpNZWN4SW5EdXNPOHhJUG1yYVBsbktqbWlhdm1qNDh1TGk3RHVzTzh4SVBIbG1URWlRPT3DumPEjceUZcSV");
            progressDialog.setMessage(StringDecoder.decode(decodeText("x5ZixJPDumPEjVpNZWN4SW5EdXNPOHhJUG1yYVBsbktqbWlhdm1qNDh1TGk3RHVzTzh4SVBIbG1URWlRPT3DumPEjceUZcSV")));
            // Not cancelable, so it stays up until code outside this method dismisses it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            // The work goes on through TaskRunner, with a FollowUpTask built from 12 and this
            // activity.
            TaskRunner.getInstance().execute(new FollowUpTask(12, this));
        }

        super.onActivityResult(requestCode, resultCode, data);
        tag();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        tag();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The flag lets the camera open once per surface; it is set before open, so a failing open
        // is not tried again on later calls.
        if (!previewReady) {
            previewReady = true;
            try {
                CameraManager.instance.open(holder);
            } catch (IOException | RuntimeException ignored) {
                tag();
                return;
            }

            // onResume may already have built the handler.
            if (cameraHandler == null) {
                cameraHandler = new CameraHandler(this, null, null);
            }
        }
        tag();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume registers for surfaceCreated again instead of opening at
        // once.
        previewReady = false;
        tag();
    }

    public final void updateFlashMode() {
        // Opens the default camera when none is held, for example after onPause has released it.
        if (CameraManager.camera == null) {
            CameraManager.camera = Camera.open();
        }
        Camera camera = CameraManager.camera;
        Camera.Parameters params;
        // Each branch swaps the panel drawable and sets a flash mode on a fresh Parameters copy;
        // setParameters below applies it.
        if (flashEnabled) {
            flashPanel.setBackground(getResources().getDrawable(R.drawable.ay));
            params = camera.getParameters();
            tag();
            Locale.getDefault();
            String str = StringDecoder.decode(decodeText("w7rHlMSNw7pjxI14NXJIbk1TRHc3ckR2TVNEZEc5eVkyakR1c084eElObHg1VEVndz09w7pjxI1kw7rEjw=="));
            params.setFlashMode(str);
        } else {
            flashPanel.setBackground(getResources().getDrawable(R.drawable.b3));
            params = camera.getParameters();
            tag();
            // off is the value of Camera.Parameters.FLASH_MODE_OFF.
            String mode = "off";
            ignore("off", "off");
            params.setFlashMode(mode);
        }
        camera.setParameters(params);
        tag();
    }

}
