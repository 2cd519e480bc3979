/*
 * A Runnable whose kind chooses a follow-up step, with the type of target depending on the kind.
 * Kinds 10 and 11 take a DispatchTask and pass its URL payload to shareToBrowserApp, reaching the
 * activity through the task's ShellLink or ShellBridge. Any other kind treats target as the
 * CameraActivity and decodes the chosen image on the running thread. Then, on the UI thread, it
 * closes the progress dialog and either shows a not-found message or posts the text on EventBus as
 * event 33221 and finishes.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import alerts.ShellLink;
import app.webview.AnalyticsEvent;
import app.webview.WebViewHelper;
import bridge.ShellBridge;
import browser.app.core.WebShellActivity;
import com.app.shell.scanner.activity.CameraActivity;
import net.webshell.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 10, 11: a link of the X5 / system view that is no download goes to another browser.
 * 12: decodes the image picked from the gallery and ends like a camera scan.
 */
public final class FollowUpTask implements Runnable {
    public final int kind;
    public final Object target;

    public FollowUpTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                DispatchTask task = (DispatchTask) target;
                // The cast must match the kind: 10 expects a task built by ShellLink and 11 one
                // built by ShellBridge. Any other pairing throws a ClassCastException.
                WebShellActivity.shareToBrowserApp(((ShellLink) task.target).shell, (String) task.payload);
                return;
            }
            case 11: {
                DispatchTask task = (DispatchTask) target;
                WebShellActivity.shareToBrowserApp(((ShellBridge) task.target).shell, (String) task.payload);
                return;
            }
            default: {
                final CameraActivity activity = (CameraActivity) target;
                final String text = decodeImage(activity.imagePath);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.progressDialog.dismiss();
                        if (text == null) {
                            WebViewHelper.showMessage(activity, activity.getString(R.string.no_code_found));
                            return;
                        }
                        AnalyticsEvent event = new AnalyticsEvent(33221);
                        event.data = text;
                        // A plain post reaches only subscribers registered at this moment, so the
                        // screen that wants the text must already be listening before finish.
                        EventBus.getDefault().post(event);
                        activity.finish();
                    }
                });
            }
        }
    }

    // The text of the code in the image file, or null when there is no image or no code.
    public static String decodeImage(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each pixel takes one int: a 4000 x 3000 photo needs 12,000,000 ints, about 48 MB, on top
        // of the bitmap itself.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing search more thoroughly, at the cost of time.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
