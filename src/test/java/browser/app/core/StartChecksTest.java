/*
 * Tests the checks and settings WebShellActivity applies at start: the licence request and its
 * blocking dialogs, which permissions are requested, the window, analytics and background-task
 * settings, and the action panel. Each test changes public BrowserConfig fields before calling
 * launch, and the ShellTestSupport rule puts them back afterwards. Preferences written under the
 * activity's name are cleared by hand.
 */
package browser.app.core;

import static browser.app.core.ShellTestSupport.dialogWithMessage;
import static browser.app.core.ShellTestSupport.idleUntil;
import static browser.app.core.ShellTestSupport.launch;
import static browser.app.core.ShellTestSupport.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.webview.WebViewHelper;
import com.umeng.commonsdk.UMConfigure;
import config.BrowserConfig;
import licence.LicenceServer;
import net.webshell.R;

@RunWith(RobolectricTestRunner.class)
public class StartChecksTest {
    @Rule
    public final ShellTestSupport support = new ShellTestSupport();

    /**
     * The preferences file the activity stores its start data in, named by the activity's class
     * name and opened in mode 0 (private).
     */
    static SharedPreferences activityPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(WebShellActivity.class.getName(), 0);
    }

    @Test
    public void licenceServerRefusesAndAPassedDateBlocksAtOnce() throws Exception {
        // These two values, with the device key, make up the request body checked below, e.g.
        // "param=site-7&token=t0ken&key=…".
        BrowserConfig.expiryParam = "site-7";
        BrowserConfig.expiryToken = "t0ken";
        LicenceServer licence = new LicenceServer(new URL(BrowserConfig.licenceServer).getPort());
        try {
            WebShellActivity activity = launch(launcherIntent());
            AlertDialog refused = dialogWithMessage(activity.getString(R.string.activation_refused));
            assertTrue(refused.isShowing());
            // A single launch sends exactly one activation request.
            assertEquals(1, licence.requests.get());
            assertEquals("param=site-7&token=t0ken&key=" + BrowserConfig.getDeviceKey(activity), licence.lastRequest);
            // The wait below expects the negative button to send a second request and hide this
            // dialog. A newer refusal dialog then appears, which dialogWithMessage returns because
            // it keeps the last match.
            refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(idleUntil(() -> licence.requests.get() == 2 && !refused.isShowing()
                    && dialogWithMessage(activity.getString(R.string.activation_refused)) != refused));

            // Stores a long-past date in the activity's preferences under the key these helpers
            // return. The next launch then meets a stored date that has already passed.
            String dateKey = StringDecoder.decode(WebShellActivity.decodeText(""));
            activityPreferences().edit().putString(dateKey, "Jan 1 2000").commit();
            WebShellActivity expired = launch(launcherIntent());
            // launch has already waited for a dialog, so the latest one is the block raised for
            // the passed date.
            AlertDialog blocked = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(blocked.isShowing());
            assertFalse(shadowOf(blocked).isCancelable());
            // Still two requests: a passed date blocks without contacting the licence server.
            assertEquals(2, licence.requests.get());
            // Pressing the negative button on the block sends the third request, and the server's
            // refusal then shows the refusal dialog on the new activity.
            blocked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(idleUntil(() -> licence.requests.get() == 3));
            assertTrue(idleUntil(() -> dialogWithMessage(expired.getString(R.string.activation_refused)).isShowing()));
        } finally {
            // Clears the stored date even when an assertion fails, so later tests in the same run
            // are not blocked.
            activityPreferences().edit().clear().commit();
            licence.stop();
        }
    }

    @Test
    public void permissionFlagsChooseWhatIsAskedAtStart() throws Exception {
        // With the default flags, start-up asks for six permissions in a single request.
        ShadowActivity.PermissionsRequest all = shadowOf(launch(launcherIntent())).getLastRequestedPermission();
        assertEquals(6, all.requestedPermissions.length);

        // permissionFlags is a comma-separated list. "false,true,false,true" gives 3 permissions
        // and all false gives no request. Only two entries ("true,true") also gives none, as does
        // all true with requestPermissionsOnStart off.
        BrowserConfig.permissionFlags = "false,true,false,true";
        assertEquals(3, shadowOf(launch(launcherIntent())).getLastRequestedPermission().requestedPermissions.length);
        BrowserConfig.permissionFlags = "false,false,false,false";
        // null means requestPermissions was never called during that launch.
        assertNull(shadowOf(launch(launcherIntent())).getLastRequestedPermission());
        BrowserConfig.permissionFlags = "true,true";
        assertNull(shadowOf(launch(launcherIntent())).getLastRequestedPermission());
        BrowserConfig.permissionFlags = "true,true,true,true";
        BrowserConfig.requestPermissionsOnStart = false;
        assertNull(shadowOf(launch(launcherIntent())).getLastRequestedPermission());
    }

    @Test
    public void windowAnalyticsAndBackgroundTaskFollowTheirSettings() throws Exception {
        // Port 0 lets the system choose a free port. The server binds to loopback only, and the
        // task URL below reads the chosen port back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] body = "Hello from the task".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Each setting has an assertion below: no screenshots sets FLAG_SECURE, fullscreen
            // gives the short-edges cutout mode, and "#FF0000" becomes Color.RED (0xFFFF0000, as
            // parseColor fills in alpha FF). "landscape" gives SCREEN_ORIENTATION_LANDSCAPE, and a
            // non-empty analytics key calls UMConfigure.init.
            BrowserConfig.allowScreenshots = false;
            BrowserConfig.analyticsKey = "key";
            BrowserConfig.statusBarColor = "#FF0000";
            BrowserConfig.fullscreen = true;
            BrowserConfig.orientation = "landscape";
            // Both task settings are on, so the task fetches the URL in backgroundTaskParam at
            // start.
            BrowserConfig.runBackgroundTask = true;
            BrowserConfig.backgroundTaskFlag = true;
            BrowserConfig.backgroundTaskParam = "http://127.0.0.1:" + server.getAddress().getPort() + "/hello";
            WebShellActivity activity = launch(launcherIntent());
            WindowManager.LayoutParams window = activity.getWindow().getAttributes();
            assertTrue((window.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
            assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
            assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            assertTrue(UMConfigure.initialized);
            // The body the server sends back appears as a toast. It is polled because it may
            // arrive only after the fetch returns.
            assertTrue(idleUntil(() -> "Hello from the task".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void actionPanelRunsItsScriptAndItsButtonsReloadAndClose() throws Exception {
        WebShellActivity activity = launch(launcherIntent());
        // The page view is an Android WebView here, so Robolectric's shadow records evaluated
        // scripts and reload calls.
        WebView page = (WebView) activity.x5WebView.getView();
        // showPanel both shows the panel and evaluates the given script in the page.
        WebViewHelper.showPanel(activity, "document.title='panel'");
        assertEquals(View.VISIBLE, activity.actionPanel.getVisibility());
        assertEquals("document.title='panel'", shadowOf(page).getLastEvaluatedJavascript());
        // The second button reloads the page once; the third hides the panel with GONE rather than
        // INVISIBLE.
        activity.secondButton.performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        activity.thirdButton.performClick();
        assertEquals(View.GONE, activity.actionPanel.getVisibility());
    }
}
