/*
 * Drives a launched shell activity under Robolectric and checks browsing as the user sees it: the
 * home page load, the address bar, back and forward, the back key's exit rules, the start page,
 * the notice dialog and the toolbar. Each test launches through ShellTestSupport's static helpers,
 * then clicks views or calls activity methods directly and reads the resulting address back from
 * x5WebView. Behaviour is switched through static BrowserConfig fields, which the tests set before
 * launching the activity they check.
 */
package browser.app.core;

import static browser.app.core.ShellTestSupport.dialogWithMessage;
import static browser.app.core.ShellTestSupport.idle;
import static browser.app.core.ShellTestSupport.launch;
import static browser.app.core.ShellTestSupport.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.app.shell.scanner.activity.CameraActivity;
import com.app.shell.widget.SwipeWebView;
import config.BrowserConfig;
import net.webshell.R;
import webview.ConfigTable;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Rule
    public final ShellTestSupport support = new ShellTestSupport();

    /**
     * The x5 view's getView is cast to the platform WebView beneath it, because shadowOf works on
     * that object: history pushes and reload counts are made and read there.
     */
    static WebView inner(WebShellActivity activity) {
        return (WebView) activity.x5WebView.getView();
    }

    @Test
    public void launcherShowsHomeThenTypedAddressAndHistoryReachTheView() throws Exception {
        WebShellActivity activity = launch(launcherIntent());
        assertTrue(activity.currentView instanceof SwipeWebView);
        assertSame(activity.currentView, activity.x5WebView);
        // Only the prefix is compared because the home address is followed by a query whose
        // content varies.
        assertTrue(activity.x5WebView.getUrl().startsWith("http://localhost:8080/?"));

        activity.addressBar.setText("http://localhost:8080/typed");
        // One Enter key-down is enough to load the typed text, which arrives unchanged with no
        // query added.
        activity.addressBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://localhost:8080/typed", activity.x5WebView.getUrl());

        // After two pushes /two is current, so one back step lands on /one and leaves a forward
        // step open.
        shadowOf(inner(activity)).pushEntryToHistory("http://localhost:8080/one");
        shadowOf(inner(activity)).pushEntryToHistory("http://localhost:8080/two");
        activity.backButton.performClick();
        assertEquals("http://localhost:8080/one", activity.x5WebView.getUrl());
        // 255 is a fully opaque icon while a forward step exists; at the last entry the icon drops
        // to 120.
        assertEquals(255, activity.forwardButton.getImageAlpha());
        activity.forwardButton.performClick();
        assertEquals("http://localhost:8080/two", activity.x5WebView.getUrl());
        assertEquals(120, activity.forwardButton.getImageAlpha());
    }

    @Test
    public void homeUrlPicksOneOfTheListAndAppendsTheFingerprint() throws Exception {
        // Two comma-separated addresses: the first already has a query, so the added part must
        // follow "&", while the second takes "?".
        BrowserConfig.homeUrl = "http://localhost:8080/a?x=1,http://localhost:8080/b";
        WebShellActivity activity = launch(launcherIntent());
        String url = activity.x5WebView.getUrl();
        // Either pick passes because which entry is chosen is not fixed; the url doubles as the
        // failure message.
        assertTrue(url, url.startsWith("http://localhost:8080/a?x=1&") || url.startsWith("http://localhost:8080/b?"));
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());

        // A VIEW intent's data replaces the home list, both at launch and through onNewIntent on a
        // running activity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/deep"));
        assertEquals("http://localhost:8080/deep", launch(view).x5WebView.getUrl());

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/new")));
        assertEquals("http://localhost:8080/new", activity.x5WebView.getUrl());
    }

    @Test
    public void backKeyGoesBackThenAsksOrWarnsBeforeLeaving() throws Exception {
        WebShellActivity activity = launch(launcherIntent());
        shadowOf(inner(activity)).pushEntryToHistory("http://localhost:8080/one");
        shadowOf(inner(activity)).pushEntryToHistory("http://localhost:8080/two");
        activity.onBackPressed();
        assertEquals("http://localhost:8080/one", activity.x5WebView.getUrl());

        // With no history left, back opens the R.string.an dialog: its negative button keeps the
        // activity, its positive one finishes it.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.an), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // startTime is static on the activity, so it is zeroed before the second launch; that
        // activity's first back press then only shows the R.string.b3 toast.
        BrowserConfig.confirmExit = false;
        WebShellActivity.startTime = 0;
        WebShellActivity second = launch(launcherIntent());
        second.onBackPressed();
        assertEquals(second.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
    }

    @Test
    public void startPageCountsDownToHomeAndSwitchesTheEngine() throws Exception {
        BrowserConfig.showStartPage = true;
        WebShellActivity activity = launch(launcherIntent());
        assertEquals(View.VISIBLE, activity.mainContainer.getVisibility());
        assertEquals(null, activity.x5WebView.getUrl());
        // Nothing loads while mainContainer shows; three seconds of main-looper time end the
        // countdown and load the home address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.mainContainer.getVisibility());
        assertTrue(activity.x5WebView.getUrl().startsWith("http://localhost:8080/?"));

        WebShellActivity skipped = launch(launcherIntent());
        // Clicking R.id.cw skips the countdown at once with the same result.
        skipped.findViewById(R.id.cw).performClick();
        assertEquals(View.GONE, skipped.mainContainer.getVisibility());
        assertTrue(skipped.x5WebView.getUrl().startsWith("http://localhost:8080/?"));

        WebShellActivity switching = launch(launcherIntent());
        // Clicking R.id.dd turns useX5 off, stores one entry in ConfigTable.entries and restarts
        // WebShellActivity by finishing this one.
        switching.findViewById(R.id.dd).performClick();
        assertFalse(BrowserConfig.useX5);
        assertEquals(1, ConfigTable.entries.size());
        assertTrue(switching.isFinishing());
        assertEquals(WebShellActivity.class.getName(), shadowOf(switching).getNextStartedActivity().getComponent().getClassName());
        // entries is static and outlives the test, so it is emptied here.
        ConfigTable.entries.clear();
    }

    @Test
    public void noticeOpensItsLinkOrQuitsWhenNotCancelable() throws Exception {
        BrowserConfig.showNotice = true;
        BrowserConfig.noticeMessage = "Read me";
        BrowserConfig.noticeLink = "http://localhost:8080/notice";
        WebShellActivity activity = launch(launcherIntent());
        // Launching with showNotice opens a dialog holding noticeMessage; its positive button
        // loads noticeLink in the page.
        AlertDialog notice = dialogWithMessage("Read me");
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://localhost:8080/notice", activity.x5WebView.getUrl());

        // With noticeCancelable false the negative button kills the process, which ShadowProcess
        // records instead of ending the run.
        BrowserConfig.noticeCancelable = false;
        launch(launcherIntent());
        dialogWithMessage("Read me").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void toolbarLogoOpensTheScanner() throws Exception {
        WebShellActivity activity = launch(launcherIntent());
        activity.logoView.performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.homeButton.performClick();
        activity.refreshButton.performClick();
        // The home click is not checked; refresh must reach reload on the inner WebView exactly
        // once.
        assertEquals(1, shadowOf(inner(activity)).getReloadInvocations());
        idle();
    }
}
