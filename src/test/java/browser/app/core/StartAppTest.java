/*
 * Resolves the app's launcher activity through the package manager and starts it under Robolectric
 * while a licence server listens on the configured port. It prints the started class, the page
 * view and its URL, the visible view tree and the licence outcome. It then asserts that the
 * launcher activity is WebShellActivity and that the page opened at the home URL.
 */
package browser.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsShareManager;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import config.BrowserConfig;
import licence.LicenceServer;

/**
 * The start: launches the app as a launcher does, with the licence stand-in beside it, and prints
 * what is on screen. Run it with {@code mvn -q test -Dtest=StartAppTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherStartsTheShellAndItsPageView() throws Exception {
        // Uses the port from BrowserConfig.licenceServer so the app's activation request reaches
        // this local server.
        LicenceServer licence = new LicenceServer(new URL(BrowserConfig.licenceServer).getPort());
        try {
            TbsShareManager.mHasQueried = true;
            PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
            Intent launch = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Asks the package manager which activity the launch intent resolves to instead of
            // naming WebShellActivity, so the manifest's launcher entry is what gets tested
            // (checked at the first assertion).
            ResolveInfo launcher = packageManager.resolveActivity(launch, 0);
            // asSubclass throws ClassCastException if the resolved class is not an Activity.
            Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
            AlertDialog licenceDialog = null;
            // Polls for up to 100 × 50 ms, sleeping before each idle. Unlike
            // ShellTestSupport.launch it does not fail when no dialog appears: licenceDialog stays
            // null and the printout reports "not shown".
            for (int i = 0; i < 100 && licenceDialog == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                licenceDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            }

            // This cast comes before the assertEquals on the class, so another launcher activity
            // fails here with ClassCastException.
            WebShellActivity shell = (WebShellActivity) activity;
            System.out.println("Started: " + activity.getClass().getName());
            System.out.println("Page view: " + shell.currentView.getClass().getName() + " at " + shell.x5WebView.getUrl());
            print(activity.getWindow().getDecorView(), "  ");
            // requests counts every body the server received; each one was answered 403.
            System.out.println("Licence server: " + licence.requests.get() + " request(s), refused; blocking dialog "
                    + (licenceDialog != null && licenceDialog.isShowing() ? "shown" : "not shown"));

            assertEquals(WebShellActivity.class, activityClass);
            assertNotNull(shell.currentView);
            // Only a prefix check, so a home URL with extra query or fragment still passes.
            assertTrue(shell.x5WebView.getUrl().startsWith(BrowserConfig.homeUrl));
        } finally {
            // Always stops the server so its port is free for the next test that binds it.
            licence.stop();
        }
    }

    /**
     * Prints the view tree depth first, two more spaces of indent per level. A view that is not
     * VISIBLE is skipped together with its whole subtree.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids above zero are named, so views with no id (View.NO_ID is -1) print without a
        // "#" part.
        String id = view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // Does not descend into the X5 WebView's own children, so the page's internal views stay
        // out of the listing.
        if (view instanceof ViewGroup && !(view instanceof com.tencent.smtt.sdk.WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
