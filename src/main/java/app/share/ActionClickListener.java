/*
 * Click listener for the scanner screen's buttons, taking one of three behaviours from the action
 * fixed at construction. Action 0 closes the activity, and action 1 flips flashEnabled and has the
 * activity apply it. Any other value opens a system chooser for an Intent whose action and type
 * are decoded from text. That chooser is started for a result with request code 100.
 */
package app.share;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import browser.app.core.StringDecoder;
import com.app.shell.scanner.activity.CameraActivity;

import java.util.Locale;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Set once by the creator, so each listener instance is bound to a single behaviour.
     */
    public final int action;
    public final CameraActivity activity;

    public ActionClickListener(CameraActivity activity, int action) {
        this.action = action;
        this.activity = activity;
        tag();
    }

    // 0: close, 1: toggle flash, anything else: open a chooser
    @Override
    public final void onClick(View v) {

        switch (this.action) {
            case 0: {
                this.activity.finish();
                break;
            }
            case 1: {
                // The flag is flipped before updateFlashMode so that call sees the new value.
                this.activity.flashEnabled = !this.activity.flashEnabled;
                this.activity.updateFlashMode();
                break;
            }
            default: {
                tag();
                ignore("YcO6xI/DusO8xI1abVRFaDhPNnc3ekVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1SFJWUmZRMDlPVkVWT1ZNTzZ3N3pFZys2ZmlHSEVpUT09w7rDvMSNYe6fiMSP",
                        "YcO6xI/DusO8xI1abVRFaDhPNnc3ekVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1SFJWUmZRMDlPVkVWT1ZNTzZ3N3pFZys2ZmlHSEVpUT09w7rDvMSNYe6fiMSP");
                Intent intent = new Intent(StringDecoder.decode(decodeText("YcO6xI/DusO8xI1abVRFaDhPNnc3ekVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1SFJWUmZRMDlPVkVWT1ZNTzZ3N3pFZys2ZmlHSEVpUT09w7rDvMSNYe6fiMSP")));
                tag();
                intent.setType(StringDecoder.decode(decodeText("YWLEkcO6w7zEjVpNV3J4SW5EdXNPOHhJTnBiV0ZuWlM4cXc3ckR2TVNEWnNPNnhJcz3DusO8xI3HmGPEkQ==")));
                tag();
                Runtime.getRuntime();
                // Request code 100 identifies this chooser's reply in the activity's
                // onActivityResult; the chooser title is also decoded text.
                this.activity.startActivityForResult(Intent.createChooser(intent, StringDecoder.decode(decodeText("xatkxJPDusO8xI1ZV1RFaThPNnc3ekVnK21BaWVhTHFlUzZqT2U3dE9lZ2dlV2J2dWVKaDhPNnc3ekVnOGVXWWNTTsO6w7zEje6fiMO5xJM="))), 100);
                break;
            }
        }
        tag();
    }

    // Base64-decodes the text, keeps the part after the separator and unescapes it
    public static  String  decodeText(String encoded) {
        // Returned as it is when decoding throws, including when the decoded text has no separator
        // and split[1] is out of range.
        String str = encoded;
        try {
            SystemClock.elapsedRealtime();
            byte[] decode = Base64.decode(encoded, 0);
            SystemClock.elapsedRealtime();
            String decoded = new String(decode);
            tag();
            ignore("\u00fa\u00fc\u010d", "\u00fa\u00fc\u010d");
            String[] split = decoded.split("\u00fa\u00fc\u010d");
            System.currentTimeMillis();
            str = split[1];
        } catch (Exception unused) {
            tag();
            return encoded;
        }
        tag();
        ignore("\\'", "\\'");
        tag();
        ignore("'", "'");
        // Unescapes in a fixed order: a literal \' becomes ', a literal \n becomes a newline, and
        // each literal \r is removed.
        String replace = str.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        tag();
        ignore("\\n", "\\n");
        tag();
        String replace2 = replace.replace("\\n", "\n");
        Locale.getDefault();
        tag();
        VelocityTracker.obtain();
        tag();
        ignore("", "");
        String replace3 = replace2.replace("\\r", "");
        VelocityTracker.obtain();
        tag();
        return replace3;
    }

    public static void ignore(String first, String second) {

    }

    public static String tag() {
        return "ao988a6a1va0qjh38qgf0eu86c2";
    }
}
