/*
 * Checks how files move between page and device: the file chooser in both the x5 and the system
 * view, saving a data URL that page script passes through the JavaScript bridge, the prompt for
 * storage access, handing download links on, and the long-press image menu. Tests call chrome
 * clients, the download listener and the bridge directly, and answer started activities through
 * Robolectric's receiveResult, so no real camera, picker or download runs. allowAllFiles switches
 * the all-files storage grant, so one test saves with access and another runs without it.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser2.ChromeClient;
import app.browser2.ChromeClient2;
import app.browser2.JsBridge;
import app.webview.WebViewHelper;
import config.BrowserConfig;
import media.MediaScanner;
import net.webshell.R;
import runner.UiTask;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    @Rule
    public final ShellTestSupport support = new ShellTestSupport();

    /**
     * Adds an external dir and sets the MANAGE_EXTERNAL_STORAGE app op for this uid and package,
     * MODE_ALLOWED for granted and MODE_ERRORED for denied.
     */
    static void allowAllFiles(Activity activity, boolean allowed) {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(activity.getSystemService(android.app.AppOpsManager.class)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), activity.getPackageName(),
                allowed ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void chooserResultReachesThePageInBothViews() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/1");
        List<Object> received = new ArrayList<>();
        WebShellActivity x5 = launch(launcherIntent());
        ((ChromeClient2) x5.x5WebView.getWebChromeClient()).onShowFileChooser(x5.x5WebView, received::add, null);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser menu has three items: item 1 starts an ACTION_GET_CONTENT picker, which the
        // x5 view starts with request code 10000.
        assertEquals(3, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(1);
        ShadowActivity.IntentForResult files = shadowOf(x5).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, files.intent.getAction());
        assertEquals(10000, files.requestCode);
        // A picker result carrying one data Uri reaches the page as a one-element Uri array.
        shadowOf(x5).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) received.get(0));

        BrowserConfig.useX5 = false;
        WebShellActivity system = launch(launcherIntent());
        ChromeClient chrome = (ChromeClient) shadowOf(system.systemWebShell).getWebChromeClient();
        chrome.onShowFileChooser(system.systemWebShell, value -> received.add(value), null);
        // In the system view item 0 starts ACTION_IMAGE_CAPTURE with request code 11, and
        // cameraUri is filled before the camera starts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(system).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(11, camera.requestCode);
        assertNotNull(system.cameraUri);
        // The camera result has no data intent, so the page is given the stored cameraUri.
        shadowOf(system).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{system.cameraUri}, (Uri[]) received.get(1));

        // A result whose ClipData holds two items comes back as a two-element array, so several
        // picks are read from the clip rather than from getData.
        Intent several = new Intent();
        several.setClipData(new ClipData("", new String[]{"image/*"}, new ClipData.Item(picked)));
        several.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/external/images/2")));
        chrome.onShowFileChooser(system.systemWebShell, value -> received.add(value), null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(system).receiveResult(shadowOf(system).getNextStartedActivityForResult().intent, Activity.RESULT_OK, several);
        assertEquals(2, ((Uri[]) received.get(2)).length);

        // Cancelling the menu itself and cancelling the picker both answer the page with null, so
        // the page is answered even when nothing is picked.
        chrome.onShowFileChooser(system.systemWebShell, value -> received.add(value), null);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertNull(received.get(3));
        chrome.onShowFileChooser(system.systemWebShell, value -> received.add(value), null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(system).receiveResult(shadowOf(system).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(4));
    }

    @Test
    public void pageSavesADataUrlToAFile() throws Exception {
        BrowserConfig.useX5 = false;
        WebShellActivity activity = launch(launcherIntent());
        allowAllFiles(activity, true);
        byte[] content = "saved by the page".getBytes("UTF-8");
        // The bridge object is fetched from the system view's registered interfaces, and down is
        // called with a base64 data URL as page script would call it.
        JsBridge bridge = (JsBridge) shadowOf(activity.systemWebShell).getJavascriptInterface("");
        bridge.down("data:text/plain;base64," + Base64.encodeToString(content, Base64.NO_WRAP), "a.txt");
        idle();

        String toast = ShadowToast.getTextOfLatestToast();
        // The path is whatever follows the toast's second space: for a toast shaped "w1 w2
        // /dir/a.txt" the cut gives "/dir/a.txt", which must match R.string.ar formatted with it.
        String path = toast.substring(toast.indexOf(' ', toast.indexOf(' ') + 1) + 1);
        assertEquals(activity.getString(R.string.ar, path), toast);
        File saved = new File(path);
        try {
            assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
            // The name only names the file; nothing is written as a.txt in the working directory.
            assertFalse(new File("a.txt").exists());
            AlertDialog done = dialogWithMessage(activity.getString(R.string.ap, saved));
            // MediaScanner.mode reads 1 while the R.string.ap dialog shows and 0 once its positive
            // button closes it.
            assertEquals(1, MediaScanner.mode);
            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(done.isShowing());
            assertEquals(0, MediaScanner.mode);
        } finally {
            // Deleted in finally so a failed assertion still leaves no file behind.
            saved.delete();
        }
    }

    @Test
    public void savingWithoutStorageAccessOrAKnownTypeWritesNothing() throws Exception {
        BrowserConfig.useX5 = false;
        WebShellActivity activity = launch(launcherIntent());
        allowAllFiles(activity, false);
        // The working directory is listed first so the end can show no file was added.
        String[] before = new File(".").list();
        new app.browser2.DownloadTask(activity, "b.txt", "data:text/plain;base64,QUJD", 0).run();
        // Without access, running DownloadTask shows the R.string.as dialog, whose positive button
        // opens the all-files-access settings screen.
        AlertDialog ask = dialogWithMessage(activity.getString(R.string.as));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        allowAllFiles(activity, true);
        ShadowToast.reset();
        // With access but an empty name and an unknown MIME type, exactly one toast is shown and
        // the directory's entry count is unchanged.
        new app.browser2.DownloadTask(activity, "", "data:unknown/kind;base64,QUJD", 0).run();
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(before.length, new File(".").list().length);
    }

    @Test
    public void downloadLinksAreHandedOnOffTheMainThread() throws Exception {
        WebShellActivity activity = launch(launcherIntent());
        WebView inner = (WebView) activity.x5WebView.getView();
        ShadowWebView shadow = shadowOf(inner);
        String link = "http://localhost:8080/files/report.pdf";
        // The event comes from the x5 view's inner WebView, and the work is handed off the main
        // thread, so idleUntil polls until the toast and the new address appear.
        shadow.getDownloadListener().onDownloadStart(link, "", "", "application/pdf", 10);
        // The hidden link prefix is empty here, so every link takes openLink's first branch.
        assertTrue(idleUntil(() -> activity.getString(R.string.bb).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(idleUntil(() -> (link + link).equals(activity.x5WebView.getUrl())));

        // With linkHandlingEnabled off the same event only shows the R.string.ax toast.
        BrowserConfig.linkHandlingEnabled = false;
        shadow.getDownloadListener().onDownloadStart(link, "", "", "application/pdf", 10);
        assertTrue(idleUntil(() -> activity.getString(R.string.ax).equals(ShadowToast.getTextOfLatestToast())));

        ShadowDownloadManager.reset();
        // A stored value with filename="q3-report.pdf" makes the enqueued DownloadManager request
        // save under that name, while the request still fetches the original link.
        WebViewHelper.putSetting(link, "[attachment; filename=\"q3-report.pdf\"]");
        new UiTask(activity, activity, link, 3).run();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse(link), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/q3-report.pdf"));
        // With nothing stored for a link, the file name comes from the last path segment, here
        // plain.zip.
        String plain = "http://localhost:8080/files/plain.zip";
        new UiTask(activity, activity, plain, 3).run();
        assertTrue(shadowOf(shadowOf(downloads).getRequest(1)).getDestination().toString().endsWith("/plain.zip"));
    }

    @Test
    public void longPressOnAnImageOffersItsMenu() throws Exception {
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserConfig.useX5 = x5;
            WebShellActivity activity = launch(launcherIntent());
            allowAllFiles(activity, true);
            WebView inner = x5 ? (WebView) activity.x5WebView.getView() : activity.systemWebShell;
            String image = "http://localhost:8080/cat.png";
            // An IMAGE_TYPE hit makes the long click consumed and opens a four-item menu; item 1
            // loads the image address in the page and closes the menu.
            shadowOf(inner).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
            assertTrue(shadowOf(inner).getOnLongClickListener().onLongClick(inner));
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(4, menu.getListView().getCount());
            shadowOf(menu).clickOnItem(1);
            idle();
            assertEquals(image, x5 ? activity.x5WebView.getUrl() : activity.systemWebShell.getUrl());
            assertFalse(menu.isShowing());

            // For SRC_ANCHOR_TYPE the listener returns false, leaving the long press to the view's
            // default handling.
            shadowOf(inner).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, image));
            assertFalse(shadowOf(inner).getOnLongClickListener().onLongClick(inner));
        }
    }
}
