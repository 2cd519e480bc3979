/*
 * Tests the code scanner end to end: opening it from the shell, feeding Robolectric's camera NV21
 * preview frames with a QR code drawn into the framing rect, and decoding a gallery image found
 * through a small content provider. The scanner keeps its camera, callbacks and framing rect in
 * CameraManager, which the tests read directly. A decoded code finishes the scanner and loads the
 * code's URL in the running WebShellActivity.
 */
package com.app.shell.scanner.activity;

import static browser.app.core.ShellTestSupport.idleUntil;
import static browser.app.core.ShellTestSupport.launch;
import static browser.app.core.ShellTestSupport.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import browser.app.core.ShellTestSupport;
import browser.app.core.WebShellActivity;
import camera.CameraManager;
import net.webshell.R;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * The URL encoded in every test code; a successful scan must end with the shell's page at
     * exactly this URL.
     */
    static final String CODE = "http://localhost:8080/scanned";

    @Rule
    public final ShellTestSupport support = new ShellTestSupport();

    /**
     * Opens the scanner as the app does. onResume asks getSystemService for a name that only the
     * unwritten decoder would reveal, gets null and throws; the surface callback it registered
     * before that opens the camera.
     */
    static CameraActivity openScanner(ActivityController<CameraActivity> controller) {
        controller.create().start();
        try {
            // If resume ever completes, fail stops the helper, since the steps after it rely on
            // that throw.
            controller.resume();
            fail("onResume found an audio service");
        } catch (NullPointerException expected) {
            // the hidden service name
        }
        CameraActivity activity = controller.get();
        // surfaceCreated is called by hand with the holder of the view R.id.dx. This is what opens
        // the camera that the tests then read from CameraManager.camera.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.dx)).getHolder());
        return activity;
    }

    /** An NV21 preview frame whose scan area, once turned as DecodeHandler turns it, holds a QR code (or nothing). */
    static byte[] frame(String text) throws Exception {
        // Uses the preview size the camera configuration chose, so the frame has exactly the
        // length the decoder expects.
        android.graphics.Point resolution = CameraManager.instance.configManager.cameraResolution;
        int width = resolution.x;
        int height = resolution.y;
        // NV21 layout: a full Y plane of width × height bytes, then interleaved chroma of half
        // that size. For 640 × 480 that is 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // Y of 255 is white and chroma of 128 is neutral, so the empty frame is plain white with
        // nothing to decode.
        java.util.Arrays.fill(data, 0, width * height, (byte) 255);
        java.util.Arrays.fill(data, width * height, data.length, (byte) 128);
        if (text != null) {
            Rect area = CameraManager.instance.framingRect;
            // The code fills the shorter side of the framing rect less 10 pixels, which leaves a
            // 5-pixel white margin on each side (the +5 offsets below).
            int size = Math.min(area.width(), area.height()) - 10;
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int qy = 0; qy < size; qy++) {
                for (int qx = 0; qx < size; qx++) {
                    if (qr.get(qx, qy)) {
                        // The framing rect is in turned coordinates, where turned X = height − 1 −
                        // y and turned Y = x. Each module is placed so it lands at (left + 5 + qx,
                        // top + 5 + qy) after turning. With top 160, left 80 and height 480,
                        // module (0, 0) goes to raw x = 165, y = 394.
                        int x = area.top + 5 + qy;
                        int y = height - 1 - (area.left + 5 + qx);
                        // Only dark modules are written, as Y = 0 (black); light ones keep the
                        // white background.
                        data[y * width + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    @Test
    public void aFrameHoldingAQrCodeIsLoadedInThePage() throws Exception {
        // An activity created and destroyed first; the last assertion checks that the scanned URL
        // goes only to the live shell, not to this one.
        WebShellActivity closed = Robolectric.buildActivity(WebShellActivity.class, launcherIntent()).setup().pause().stop().destroy().get();
        WebShellActivity shell = launch(launcherIntent());
        // Tapping the logo starts the scanner; its intent is taken from the shadow and reused to
        // build CameraActivity.
        shell.logoView.performClick();
        Intent scan = shadowOf(shell).getNextStartedActivity();
        CameraActivity scanner = openScanner(Robolectric.buildActivity(CameraActivity.class, scan));
        Camera camera = CameraManager.camera;
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        // A blank frame goes first. The wait then needs the preview callback's handler to be set
        // before the framing rect is read.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertTrue(idleUntil(() -> CameraManager.instance.previewCallback.handler != null));
        Rect area = CameraManager.instance.framingRect;
        // The rect lies inside the 480 × 640 turned frame, with its centre within one pixel of
        // (240, 320), which allows for integer halving.
        assertTrue(area.toString(), new Rect(0, 0, 480, 640).contains(area));
        // centred on the screen, so centred in the turned frame
        assertTrue(area.toString(), Math.abs(area.centerX() - 240) <= 1 && Math.abs(area.centerY() - 320) <= 1);

        shadowOf(camera).invokePreviewCallback(frame(CODE));
        // Finishing the scanner is the signal that the code was decoded and handed on.
        assertTrue(idleUntil(scanner::isFinishing));
        assertEquals(CODE, shell.x5WebView.getUrl());
        assertFalse(CODE.equals(closed.x5WebView.getUrl()));
    }

    @Test
    public void flashFocusCloseAndPause() throws Exception {
        // Built without an intent; the flash, focus and pause paths do not need one.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class);
        CameraActivity scanner = openScanner(controller);
        Camera camera = CameraManager.camera;
        // The first click turns the flash on and shows drawable ay. The second sets the flash mode
        // to "off" and shows b3.
        scanner.flashPanel.performClick();
        assertTrue(scanner.flashEnabled);
        assertEquals(R.drawable.ay, shadowOf(scanner.flashPanel.getBackground()).getCreatedFromResId());
        scanner.flashPanel.performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
        assertEquals(R.drawable.b3, shadowOf(scanner.flashPanel.getBackground()).getCreatedFromResId());

        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Right after a focus success the callback's handler is null. Once 1.5 s of main-looper
        // time has passed it is set again.
        CameraManager.instance.autoFocusCallback.onAutoFocus(true, camera);
        assertNull(CameraManager.instance.autoFocusCallback.handler);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNotNull(CameraManager.instance.autoFocusCallback.handler);

        // The flash is turned on again so that the pause can be seen turning it off.
        scanner.flashPanel.performClick();
        // The decode thread is kept here because pause sets cameraHandler to null, and the test
        // still has to check that the thread ended.
        app.scan.DecodeThread decodeThread = scanner.cameraHandler.decodeThread;
        controller.pause();
        assertFalse(scanner.flashEnabled);
        assertNull(scanner.cameraHandler);
        assertFalse(decodeThread.isAlive());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(CameraManager.camera);

        // With the camera already released, the left panel still closes the scanner.
        scanner.leftPanel.performClick();
        assertTrue(scanner.isFinishing());
    }

    /** The media provider, as far as the scanner's path lookup goes. */
    public static final class Media extends ContentProvider {
        /**
         * Path returned by every query. Setting it to null makes the lookup find no file, which is
         * the no-code case.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row for any URI, under the requested projection, with path as its only
         * value.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryImageIsDecodedLikeAFrame() throws Exception {
        WebShellActivity shell = launch(launcherIntent());
        File image = File.createTempFile("code", ".png");
        BitMatrix qr = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage png = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Dark modules become black (0) and light ones white (0xFFFFFF) in a 200 × 200
                // image, with no scaling.
                png.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(png, "png", image);
        Media.path = image.getAbsolutePath();
        // Registered under the "media" authority, so the scanner's lookup of the picked document's
        // path reaches Media.query.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Media.class));

        CameraActivity scanner = openScanner(Robolectric.buildActivity(CameraActivity.class));
        // Tapping the status text opens the image picker with request code 100, the code
        // onActivityResult is called with below.
        scanner.statusText.performClick();
        assertEquals(100, shadowOf(scanner).getNextStartedActivityForResult().requestCode);
        // A media documents URI with id "image:42". Media ignores the id and returns whatever path
        // is set.
        Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42");
        scanner.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        // The progress dialog is already showing when onActivityResult returns, so decoding
        // continues after it. The dialog is hidden once the scanner finishes.
        assertTrue(scanner.progressDialog.isShowing());
        assertTrue(idleUntil(scanner::isFinishing));
        assertFalse(scanner.progressDialog.isShowing());
        assertEquals(CODE, shell.x5WebView.getUrl());

        // With no path the image cannot be read. The scanner shows the no-code toast, hides the
        // progress dialog and stays open.
        Media.path = null;
        CameraActivity again = openScanner(Robolectric.buildActivity(CameraActivity.class));
        again.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(idleUntil(() -> again.getString(R.string.no_code_found).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.progressDialog.isShowing());
        assertFalse(again.isFinishing());
        image.delete();
    }
}
