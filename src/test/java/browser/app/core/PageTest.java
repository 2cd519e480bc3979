/*
 * Exercises the page callbacks of both engines, the x5 view with BrowserClient and ChromeClient2
 * and the system view with PageWebViewClient and ChromeClient: link overriding by keyword,
 * JavaScript alert and confirm, full-screen video, location and permission prompts, loading-screen
 * timing, the theme color and text zoom. Most tests loop over useX5 true and false, so each
 * behaviour is checked once per engine with the same assertions. PageAnswers stands in for every
 * callback object a page would hand over and records each answer as a word, so assertions read the
 * answers in arrival order.
 */
package browser.app.core;

import static browser.app.core.ShellTestSupport.dialogWithMessage;
import static browser.app.core.ShellTestSupport.idle;
import static browser.app.core.ShellTestSupport.idleUntil;
import static browser.app.core.ShellTestSupport.launch;
import static browser.app.core.ShellTestSupport.launcherIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.BrowserClient;
import app.browser.PageWebViewClient;
import app.browser2.ChromeClient;
import app.browser2.ChromeClient2;
import config.BrowserConfig;
import net.webshell.R;
import ui.ColorUtil;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    @Rule
    public final ShellTestSupport support = new ShellTestSupport();

    /** Records what the page got back: "confirm", "cancel", "hidden", a granted resource, a location grant. */
    static final class PageAnswers implements JsResult.ResultReceiver, com.tencent.smtt.export.external.interfaces.JsResult,
            WebChromeClient.CustomViewCallback, IX5WebChromeClient.CustomViewCallback {
        /**
         * Answers are read by index, so an extra or missing callback shifts every later assertion.
         */
        final List<String> answers = new ArrayList<>();

        /**
         * A platform JsResult built around this receiver reports here when confirm or cancel is
         * called on it, turning its boolean outcome into one of the two words.
         */
        @Override
        public void onJsResultComplete(JsResult result) {
            answers.add(result.getResult() ? "confirm" : "cancel");
        }

        /**
         * The x5 JsResult interface is implemented directly, so its confirm and cancel record
         * themselves.
         */
        @Override
        public void confirm() {
            answers.add("confirm");
        }

        @Override
        public void cancel() {
            answers.add("cancel");
        }

        @Override
        public void onCustomViewHidden() {
            answers.add("hidden");
        }
    }

    @Test
    public void linkAlertAndFullScreenReachTheirResultsInBothViews() throws Exception {
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserConfig.useX5 = x5;
            WebShellActivity activity = launch(launcherIntent());
            PageAnswers page = new PageAnswers();
            View video = new View(activity);
            View pageView = x5 ? activity.x5WebView : activity.systemWebShell;
            if (x5) {
                // A local link is not overridden, so it stays in this view, and the progress bar
                // shows.
                assertFalse(activity.x5WebView.getWebViewClient().shouldOverrideUrlLoading(activity.x5WebView, "http://localhost:8080/next"));
                assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
                ChromeClient2 chrome = (ChromeClient2) activity.x5WebView.getWebChromeClient();
                chrome.onJsAlert(activity.x5WebView, "http://localhost:8080/", "Hello", page);
                dialogWithMessage("Hello").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Showing a custom view attaches the video to the window's decor view and hides
                // both the page view and R.id.e2.
                chrome.onShowCustomView(video, (IX5WebChromeClient.CustomViewCallback) page);
            } else {
                assertFalse(shadowOf(activity.systemWebShell).getWebViewClient().shouldOverrideUrlLoading(activity.systemWebShell, "http://localhost:8080/next"));
                assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
                ChromeClient chrome = (ChromeClient) shadowOf(activity.systemWebShell).getWebChromeClient();
                chrome.onJsAlert(activity.systemWebShell, "http://localhost:8080/", "Hello", new JsResult(page));
                dialogWithMessage("Hello").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                chrome.onShowCustomView(video, (WebChromeClient.CustomViewCallback) page);
            }
            // idle runs queued main-looper work so the dialog click has answered the page before
            // the list is read.
            idle();
            assertEquals("confirm", page.answers.get(0));
            assertSame(activity.getWindow().getDecorView(), video.getParent());
            assertEquals(View.GONE, pageView.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.e2).getVisibility());

            if (x5) {
                // Hiding the custom view undoes all of it: the video is detached, both views
                // return, and the callback records "hidden".
                activity.x5WebView.getWebChromeClient().onHideCustomView();
            } else {
                shadowOf(activity.systemWebShell).getWebChromeClient().onHideCustomView();
            }
            assertEquals("hidden", page.answers.get(1));
            assertNull(video.getParent());
            assertEquals(View.VISIBLE, pageView.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.e2).getVisibility());
        }
    }

    @Test
    public void keywordsKeepMatchingLinksAndSendTheRestAway() throws Exception {
        // With the toolbar off R.id.e2 is gone, and each engine's client filters links against
        // allowedUrlKeywords.
        BrowserConfig.showToolbar = false;
        BrowserConfig.allowedUrlKeywords = "localhost:8080,example";
        WebShellActivity x5 = launch(launcherIntent());
        assertEquals(View.GONE, x5.findViewById(R.id.e2).getVisibility());
        BrowserClient x5Client = (BrowserClient) x5.x5WebView.getWebViewClient();
        // The list is split on commas and matched ignoring case: LOCALHOST:8080 contains a keyword
        // and stays, while other.test matches none and is overridden.
        assertFalse(x5Client.shouldOverrideUrlLoading(x5.x5WebView, "http://LOCALHOST:8080/page"));
        assertTrue(x5Client.shouldOverrideUrlLoading(x5.x5WebView, "http://other.test/page"));

        BrowserConfig.useX5 = false;
        WebShellActivity system = launch(launcherIntent());
        PageWebViewClient systemClient = (PageWebViewClient) shadowOf(system.systemWebShell).getWebViewClient();
        // example.test contains "example", so the system client keeps it too.
        assertFalse(systemClient.shouldOverrideUrlLoading(system.systemWebShell, "http://example.test/"));
        assertTrue(systemClient.shouldOverrideUrlLoading(system.systemWebShell, "http://other.test/page"));

        // Changed without relaunching, so the client reads the setting on each call; with no
        // keywords every link is kept.
        BrowserConfig.allowedUrlKeywords = "";
        assertFalse(systemClient.shouldOverrideUrlLoading(system.systemWebShell, "http://other.test/page"));
    }

    @Test
    public void withTheToolbarTheActivitysClientFinishesPagesAndSendsForeignLinksAway() throws Exception {
        BrowserConfig.allowedUrlKeywords = "localhost:8080";
        WebShellActivity activity = null;
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserConfig.useX5 = x5;
            activity = launch(launcherIntent());
            WebView inner = x5 ? (WebView) activity.x5WebView.getView() : activity.systemWebShell;
            // One of R.id.eb or R.id.ea, depending on the engine, is hidden after launch.
            assertEquals(View.GONE, activity.findViewById(x5 ? R.id.eb : R.id.ea).getVisibility());
            assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
            shadowOf(inner).pushEntryToHistory("http://localhost:8080/one");
            shadowOf(inner).pushEntryToHistory("http://localhost:8080/two");
            // The address before the override is saved so the foreign link below can be shown not
            // to change it.
            String home = inner.getUrl();
            // Called as the view calls it: the view's own callbacks would also run the chrome client's
            // setAddressAndLoad, whose hidden markers are empty here and so start another load each time.
            WebViewClient client = shadowOf(inner).getWebViewClient();
            // After onPageFinished the loading layout stays up until five seconds of main-looper
            // time pass; then it and the splash view hide, and the buttons reflect history: back
            // opaque at 255, forward at 120 because /two is the last entry.
            client.onPageFinished(inner, "http://localhost:8080/two");
            idle();
            assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.GONE, activity.loadingLayout.getVisibility());
            assertEquals(View.GONE, activity.splashView.getVisibility());
            assertEquals(255, activity.backButton.getImageAlpha());
            assertEquals(120, activity.forwardButton.getImageAlpha());

            // A link without the keyword is overridden and never loaded here, so the address stays
            // at home.
            assertTrue(client.shouldOverrideUrlLoading(inner, "http://other.test/page"));
            assertEquals(home, inner.getUrl());
        }
        // An opaque green ARGB value passed to applyThemeColor comes back unchanged as the status
        // bar color.
        ColorUtil.applyThemeColor(activity, 0xFF00FF00);
        assertEquals(0xFF00FF00, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void confirmCancelLocationAndPermissionsAnswerThePage() throws Exception {
        WebShellActivity x5 = launch(launcherIntent());
        ChromeClient2 chrome2 = (ChromeClient2) x5.x5WebView.getWebChromeClient();
        PageAnswers page = new PageAnswers();
        chrome2.onJsConfirm(x5.x5WebView, "http://localhost:8080/", "Sure?", page);
        // The confirm dialog shows the page's message; its negative button answers cancel.
        dialogWithMessage("Sure?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        List<String> grants = new ArrayList<>();
        // The location dialog names the host; its positive button grants the origin with retain
        // false, recorded as "origin true false".
        chrome2.onGeolocationPermissionsShowPrompt("http://localhost:8080", (origin, allow, retain) -> grants.add(origin + " " + allow + " " + retain));
        dialogWithMessage("localhost").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String[] camera = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        List<String[]> granted = new ArrayList<>();
        // A camera request is granted with exactly the resources it asked for.
        chrome2.onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://localhost:8080"); }
            public String[] getResources() { return camera; }
            public void grant(String[] resources) { granted.add(resources); }
            public void deny() { }
        });
        idle();
        assertEquals("cancel", page.answers.get(0));
        assertTrue(grants.toString(), grants.contains("http://localhost:8080 true false"));
        assertArrayEquals(camera, granted.get(0));

        BrowserConfig.useX5 = false;
        WebShellActivity system = launch(launcherIntent());
        ChromeClient chrome = (ChromeClient) shadowOf(system.systemWebShell).getWebChromeClient();
        chrome.onJsConfirm(system.systemWebShell, "http://localhost:8080/", "Really?", new JsResult(page));
        // On the system view the positive button answers confirm through the JsResult receiver.
        dialogWithMessage("Really?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://localhost:8080"); }
            public String[] getResources() { return camera; }
            public void grant(String[] resources) { granted.add(resources); }
            public void deny() { }
        });
        idle();
        assertEquals("confirm", page.answers.get(1));
        // One grant from each engine makes two in all.
        assertEquals(2, granted.size());
    }

    @Test
    public void fullScreenPopupTurnsTheScreenAndTheBackKeyLeaves() throws Exception {
        BrowserConfig.showPopupOnFullscreen = true;
        BrowserConfig.useX5 = false;
        WebShellActivity activity = launch(launcherIntent());
        ChromeClient chrome = (ChromeClient) shadowOf(activity.systemWebShell).getWebChromeClient();
        PageAnswers page = new PageAnswers();
        // With showPopupOnFullscreen, showing a custom view opens menuPopup, and after 1.5 seconds
        // of looper time the screen turns landscape.
        chrome.onShowCustomView(new View(activity), page);
        assertTrue(activity.menuPopup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // R.id.e5 in the popup returns the screen to portrait and closes the popup.
        activity.menuPopup.getContentView().findViewById(R.id.e5).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.menuPopup.isShowing());

        chrome.onShowCustomView(new View(activity), page);
        // On a second show the popup closes on its own; R.id.cu then stays gone until R.id.e6
        // clears InitApplication.videoFullscreen and shows it again.
        assertTrue(idleUntil(() -> !activity.menuPopup.isShowing()));
        assertEquals(View.GONE, activity.findViewById(R.id.cu).getVisibility());
        activity.menuPopup.getContentView().findViewById(R.id.e6).performClick();
        assertFalse(InitApplication.videoFullscreen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cu).getVisibility());
    }

    @Test
    public void systemViewTakesTextZoomFromThePreferencesAndBlocksMixedContent() throws Exception {
        BrowserConfig.useX5 = false;
        // BrowserConfig.prefs is static, so it is nulled before launch and again at the end to
        // keep this test's state from reaching others.
        BrowserConfig.prefs = null;
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 4);
        prefs.edit().putInt("", 30).commit();
        // A stored zoom of 30 comes out as 100 in the view and is written back as 100, while a
        // stored 150 is used unchanged; mixed content is never allowed in either case.
        WebShellActivity small = launch(launcherIntent());
        assertEquals(100, small.systemWebShell.getSettings().getTextZoom());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, small.systemWebShell.getSettings().getMixedContentMode());
        assertEquals(100, prefs.getInt("", 0));

        prefs.edit().putInt("", 150).commit();
        assertEquals(150, launch(launcherIntent()).systemWebShell.getSettings().getTextZoom());
        BrowserConfig.prefs = null;
    }
}
