/*
 * Sets up the ZXing hints once in the constructor. In run, it creates a Looper on this thread,
 * builds the DecodeHandler with those hints and loops. Callers must wait on handlerInitLatch
 * before reading handler, because handler is set on this thread only after start.
 */
package app.scan;

import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.Vector;

import com.app.shell.scanner.activity.CameraActivity;

/**
 * The thread the frames are decoded on: a Looper holding a DecodeHandler; the latch opens once
 * the handler exists.
 */
public final class DecodeThread extends Thread {
    public final CameraActivity activity;
    public final Hashtable hints = new Hashtable();
    public final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    public DecodeHandler handler;

    public DecodeThread(CameraActivity activity, Vector decodeFormats, String characterSet, ResultPointCallback resultPointCallback) {
        this.activity = activity;
        // A null or empty list falls back to seven common formats, QR and Data Matrix among them.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector();
            decodeFormats.add(BarcodeFormat.QR_CODE);
            decodeFormats.add(BarcodeFormat.DATA_MATRIX);
            decodeFormats.add(BarcodeFormat.EAN_13);
            decodeFormats.add(BarcodeFormat.EAN_8);
            decodeFormats.add(BarcodeFormat.UPC_A);
            decodeFormats.add(BarcodeFormat.CODE_128);
            decodeFormats.add(BarcodeFormat.CODE_39);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // Hashtable refuses null values, so the character set is added only when one is given. The
        // callback put below needs a non-null resultPointCallback for the same reason.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
