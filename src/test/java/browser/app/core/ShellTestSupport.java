/*
 * A JUnit rule and static helpers shared by the shell tests. before() snapshots every non-final
 * public field of BrowserConfig, and after() writes the snapshot back, so settings a test changes
 * never reach the next test. launch builds WebShellActivity through Robolectric and then runs the
 * main looper with idleUntil until an alert dialog exists, because start-up ends in the licence
 * dialog. dialogWithMessage then picks dialogs by their text. idleUntil mixes looper runs with
 * real sleeps so that work on other threads can post its results back.
 */
package browser.app.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.smtt.sdk.TbsShareManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import config.BrowserConfig;

/** Launches the shell as the launcher does and puts BrowserConfig back after each test. */
public final class ShellTestSupport extends ExternalResource {
    /**
     * Field-to-value snapshot taken in before(). get(null) and set(null, …) treat every field as
     * static.
     */
    private final Map<Field, Object> saved = new HashMap<>();

    @Override
    protected void before() throws Exception {
        TbsShareManager.mHasQueried = true;
        for (Field field : BrowserConfig.class.getFields()) {
            // Final fields are left out because after() could not write them back: Field.set on a
            // static final field throws IllegalAccessException.
            if (!Modifier.isFinal(field.getModifiers())) {
                saved.put(field, field.get(null));
            }
        }
    }

    @Override
    protected void after() {
        try {
            // Restores each field in turn, so a test that sets, say, permissionFlags or
            // orientation leaves the defaults for the next one.
            for (Map.Entry<Field, Object> entry : saved.entrySet()) {
                entry.getKey().set(null, entry.getValue());
            }
        } catch (IllegalAccessException e) {
            // after() may not throw checked exceptions, so a failed restore is turned into a test
            // failure.
            throw new AssertionError(e);
        }
    }

    public static Intent launcherIntent() {
        // Builds the intent the launcher would send, taken from the app's own launcher entry, so
        // tests start the shell exactly as a user would.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Starts WebShellActivity with the intent and runs its start-up messages. The licence check
     * stays on: with no licence server here it is refused, and the test goes on behind its dialog.
     */
    public static WebShellActivity launch(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume before the licence wait
        // begins.
        WebShellActivity activity = Robolectric.buildActivity(WebShellActivity.class, intent).setup().get();
        // Waits up to five seconds for any alert dialog. A launch that shows none fails here
        // instead of leaving later assertions to read a stale dialog.
        if (!idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null)) {
            throw new AssertionError("the licence check showed no dialog");
        }
        return activity;
    }

    /** The last shown dialog with this message. */
    public static AlertDialog dialogWithMessage(CharSequence message) {
        AlertDialog found = null;
        // Walks every dialog shown so far and keeps the last match. A dialog shown again with the
        // same text therefore wins over the one before it, which StartChecksTest uses to tell a
        // new refusal from the old one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Compares through String.valueOf, so a dialog with no message is compared as "null"
            // instead of throwing.
            if (dialog instanceof AlertDialog && message.toString().equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                found = (AlertDialog) dialog;
            }
        }
        if (found == null) {
            throw new AssertionError("no dialog says " + message);
        }
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds with a 50 ms sleep gives the five seconds. Each round idles the looper first,
        // so a condition already met returns without sleeping.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep gives background threads, such as the licence request over HTTP, time
            // to finish and post to the main looper.
            Thread.sleep(50);
        }
        // Returns false instead of throwing, so each caller wraps it in its own assertion or
        // message.
        return false;
    }
}
