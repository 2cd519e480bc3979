/*
 * Runs on the DecodeThread looper and turns each R.id.d4 message, one camera preview frame, into a
 * ZXing decode attempt. The frame's luminance plane is rotated 90 degrees and cropped to the
 * framing rectangle, converted from screen to camera coordinates. It is then binarized and passed
 * to the shared MultiFormatReader. A hit goes back to the activity's cameraHandler as R.id.d6 with
 * the Result and a greyscale Bitmap of the crop. A miss sends R.id.d5 so the next frame is
 * requested, and R.id.dp stops this thread's looper.
 */
package app.scan;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import browser.app.core.StringDecoder;
import com.app.shell.scanner.activity.CameraActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;

import camera.CameraConfigurationManager;
import camera.CameraManager;
import camera.PlanarYUVLuminanceSource;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import com.google.zxing.common.HybridBinarizer;

import net.webshell.R;

import com.google.zxing.BinaryBitmap;

/**
 * 识别条形码和二维码
 */
public final class DecodeHandler extends Handler {

    /**
     * Created once with the decode hints and reused for every frame; it is reset after each
     * attempt.
     */
    public final MultiFormatReader reader;
    public final CameraActivity activity;

    /**
     * hints go straight into setHints, so the formats and character set are fixed for the lifetime
     * of this handler.
     */
    public DecodeHandler(CameraActivity activity, Hashtable hints) {
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.reader = multiFormatReader;
        this.activity = activity;
        tag();
    }

    public static String tag() {
         return "kb5km1d7jvq1m4k1lgwp4f1ok12tg1s8mn9w6tqgqdn";
    }
    public static void ignore(String first, String second) {

    }

    /**
     * Base64-decodes with default flags, splits on a fixed separator and keeps the part at index
     * 1. It then turns a literal \' into ', a literal \n into a newline, and deletes each literal
     * \r. For example, a decoded value of the form x<sep>a\nb yields a, a newline, then b. Any
     * exception, including a missing second part, returns the input unchanged.
     */
    public static String decodeText(String encoded) {
        String str = encoded;
        try {
            Collections.emptyList();
            byte[] decode = Base64.decode(encoded, 0);
            Calendar.getInstance();
            String decoded = new String(decode);
            tag();
            VelocityTracker.obtain();
            String[] split = decoded.split("\u00fa\u00fa\u0103");
            SystemClock.uptimeMillis();
            str = split[1];
        } catch (Exception unused) {
            tag();
            return encoded;
        }
        System.nanoTime();
        tag();
        ignore("\\'", "\\'");
        tag();
        System.nanoTime();
        String replace = str.replace("\\'", "'");
        Resources.getSystem();
        tag();
        Parcel.obtain();
        tag();
        ViewConfiguration.getPressedStateDuration();
        String replace2 = replace.replace("\\n", "\n");
        tag();
        Looper.getMainLooper();
        tag();
        ignore("", "");
        String replace3 = replace2.replace("\\r", "");
        Collections.emptySet();
        tag();
        return replace3;
    }

    @Override
    public final void handleMessage(Message message) {

        switch (message.what) {
            case R.id.d4: {
                Result result;
                // obj holds the raw preview bytes, and arg1 and arg2 the frame width and height
                // sent with d4.
                byte[] data = (byte[]) message.obj;
                int dataWidth = message.arg1;
                int dataHeight = message.arg2;
                MultiFormatReader multiFormatReader = this.reader;
                System.currentTimeMillis();
                // Rotate the preview frame by 90 degrees
                byte[] rotatedData = new byte[data.length];
                int rowOffset = 0;
                for (int y = 0; y < dataHeight; y++) {
                    for (int x = 0; x < dataWidth; x++) {
                        // Moves pixel (x, y) of a W-wide, H-high frame to row x, column H-1-y of
                        // an H-wide image, which is a clockwise turn. With W=4 and H=3, (0,0)
                        // lands at index 2 and (3,2) at index 9. Only the first W*H bytes, the
                        // luminance plane, are moved; the rest of rotatedData stays zero.
                        rotatedData[((x * dataHeight) + dataHeight) - y - 1] = data[rowOffset + x];
                    }
                    rowOffset += dataWidth;
                }

                CameraManager cameraManager = CameraManager.instance;
                Rect rect = cameraManager.framingRect;
                CameraConfigurationManager configurationManager = cameraManager.configManager;
                // The camera-space rectangle is computed once and cached in
                // cameraManager.framingRect, and later frames reuse it.
                if (rect == null) {
                    Rect deviceRect = cameraManager.getFramingRect();
                    Rect cameraRect = new Rect(deviceRect);
                    Point deviceResolution = configurationManager.screenResolution;
                    Point cameraResolution = configurationManager.cameraResolution;
                    int left = cameraRect.left;
                    int deviceX = deviceResolution.x;
                    int cameraY = cameraResolution.y;
                    // Screen x is scaled by camera y, and screen y by camera x, because the frame
                    // was rotated. With a 720x1280 screen and a 1920x1080 camera, left 100 becomes
                    // 100*1080/720 = 150 and top 200 becomes 200*1920/1280 = 300. Integer division
                    // truncates.
                    cameraRect.left = (left * cameraY) / deviceX;
                    cameraRect.right = (cameraRect.right * cameraY) / deviceX;
                    int top = cameraRect.top;
                    int deviceY = deviceResolution.y;
                    int cameraX = cameraResolution.x;
                    cameraRect.top = (top * cameraX) / deviceY;
                    cameraRect.bottom = (cameraRect.bottom * cameraX) / deviceY;
                    cameraManager.framingRect = cameraRect;
                }

                Rect rect2 = cameraManager.framingRect;
                int previewFormat = configurationManager.previewFormat;
                String previewFormatString = configurationManager.previewFormatString;

                PlanarYUVLuminanceSource source;
                switch (previewFormat) {
                    case ImageFormat.NV16:
                    case ImageFormat.NV21: {
                        // Width and height are passed as dataHeight and dataWidth to match the
                        // rotated buffer.
                        source = new PlanarYUVLuminanceSource(
                                rotatedData, dataHeight, dataWidth,
                                rect2.left,
                                rect2.top,
                                rect2.width(),
                                rect2.height()
                        );
                        break;
                    }
                    default: {
                        // Other formats are only accepted when the format string matches
                        tag();
                        ignore("7p+Iw7zEhcO6w7rEg1krNmZpTVNSdzdyRHZNU0RlWFYyTkRJd2NNTzZ3N3pFZys2ZmlNV3J4Sk09w7rDusSDw7rDusSF",
                                "7p+Iw7zEhcO6w7rEg1krNmZpTVNSdzdyRHZNU0RlWFYyTkRJd2NNTzZ3N3pFZys2ZmlNV3J4Sk09w7rDusSDw7rDusSF");
                        if (!StringDecoder.decode(decodeText("7p+Iw7zEhcO6w7rEg1krNmZpTVNSdzdyRHZNU0RlWFYyTkRJd2NNTzZ3N3pFZys2ZmlNV3J4Sk09w7rDusSDw7rDusSF")).equals(previewFormatString)) {
                            tag();
                            System.currentTimeMillis();
                            String str = StringDecoder.decode(decodeText("YmHEh8O6w7rEg3g1ekR1Y1NUdzdyRHZNU0RWVzV6ZFhCd2IzSjBaV1FnY0dsamRIVnlaU0JtYjNKdFlYUTZJTU82dzd6RWc4TzV3N3JFbFE9PcO6w7rEg2NhxIc="));
                            // The message is a decoded prefix followed by the numeric format and
                            // the format string; this method does not catch the exception.
                            throw new IllegalArgumentException(str + previewFormat + '/' + previewFormatString);
                        }
                        source = new PlanarYUVLuminanceSource(
                                rotatedData, dataHeight, dataWidth,
                                rect2.left,
                                rect2.top,
                                rect2.width(),
                                rect2.height()
                        );
                        break;
                    }
                }

                // HybridBinarizer thresholds the luminance crop into the black-and-white bitmap
                // that the ZXing readers work on.
                HybridBinarizer hybridBinarizer = new HybridBinarizer(source);
                BinaryBitmap binaryBitmap = new BinaryBitmap(hybridBinarizer);
                try {
                    // decodeWithState keeps the hints set in the constructor; a NotFoundException
                    // only means there was no code in this frame.
                    result = multiFormatReader.decodeWithState(binaryBitmap);
                } catch (NotFoundException ignored) {
                    result = null;
                } finally {
                    // reset runs on every path, so state from this attempt does not carry into the
                    // next frame.
                    multiFormatReader.reset();
                }
                CameraActivity cameraActivity = this.activity;
                Message obtain;
                if (result != null) {
                    // Targets the activity's cameraHandler, which handles d6 on the main thread.
                    obtain = Message.obtain(cameraActivity.cameraHandler, R.id.d6, result);
                    Bundle bundle = new Bundle();
                    // 获取预处理后的图
                    int width = source.width;
                    int height = source.height;
                    int[] pixels = new int[width * height];
                    byte[] yuv = source.yuvData;
                    // dataWidth is the row stride of the whole rotated buffer, so yOffset starts
                    // at the crop's top-left byte and moves one full row per line.
                    int offset = source.dataWidth;
                    int left = source.left;
                    int top = source.top;

                    int y, x, yOffset = top * offset + left;

                    for (y = 0; y < height; y++) {
                        int outputOffset = y * width;
                        for (x = 0; x < width; x++) {
                            int grey = yuv[yOffset + x] & 0xff;
                            // & 0xff undoes Java's signed byte, and multiplying by 0x010101 copies
                            // the grey level into red, green and blue; for example 0x80 gives
                            // 0xFF808080.
                            pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
                        }
                        yOffset += offset;
                    }

                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bmp.setPixels(pixels, 0, width, 0, 0, width, height);
                    tag();
                    final String bitmapKey = StringDecoder.decode(decodeText("x5rFq8SJw7rDusSDWmNlWXhJSER1c084eElOaVlYSmpiMlJsWDJKcGRHMWhjTU82dzd6RWcySER1Y1NEw7rDusSDw7rHlsSJ"));
                    // CameraHandler reads this bitmap back from the d6 message's bundle.
                    bundle.putParcelable(bitmapKey, bmp);
                    obtain.setData(bundle);
                } else {
                    // No code was found, so d5 tells cameraHandler to request another frame.
                    obtain = Message.obtain(cameraActivity.cameraHandler, R.id.d5);
                }
                obtain.sendToTarget();
                break;
            }
            case R.id.dp: {

                // Quits the looper of the thread handling this message, ending DecodeThread's
                // message loop; messages sent to this handler afterwards are not processed.
                Looper.myLooper().quit();
                break;
            }
        }
        
        tag();
    }
}
