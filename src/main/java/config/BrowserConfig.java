/*
 * Holds every setting as a mutable static field that is read across the app, with its default
 * given inline; prefs stays null until other code assigns it. It also carries a few helpers: a
 * per-device key, the licence check with its blocking dialog and retry loop, keyboard hiding, and
 * saving of data URLs. The licence request runs on a new thread and hands its outcome back to the
 * UI thread, so checkActivation returns at once.
 */
package config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import browser.app.core.StringDecoder;
import browser.app.core.WebShellActivity;
import expiry.ExpiryClickListener;
import net.webshell.R;

/**
 * The app's settings: the site it shows and the switches of each part.
 */
public final class BrowserConfig {
    // The site: one address, or several separated by commas (one is picked at random).
    public static String homeUrl = "http://localhost:8080/";
    // Page view: Tencent's X5 view when true, else the system WebView.
    public static boolean useX5 = true;
    public static boolean showToolbar = true;
    public static boolean showControls = true;
    /**
     * When false, ShellHandler loads the home page as soon as the page view is built.
     */
    public static boolean showStartPage = false;
    public static boolean showErrorText = false;
    public static boolean showNotice = false;
    public static String noticeMessage = "";
    public static String noticeLink = "";
    public static boolean noticeCancelable = true;
    public static boolean confirmExit = true;
    public static boolean backKeyNavigates = true;
    public static boolean fullscreen = false;
    public static String statusBarColor = "";
    // Colour of the status bar and toolbar; empty: taken from the page.
    public static String themeColor = "";
    public static String orientation = "";
    public static boolean allowScreenshots = true;
    public static boolean requestPermissionsOnStart = true;
    // Four switches: storage, camera, microphone, location.
    public static String permissionFlags = "true,true,true,true";
    public static String analyticsKey = "";
    public static boolean runBackgroundTask = false;
    public static String backgroundTaskParam = "";
    public static boolean backgroundTaskFlag = false;
    public static boolean expiryCheck = true;
    public static String expiryParam = "";
    public static String expiryToken = "";
    // Where checkActivation asks; on this machine the refusing stand-in in stubs/.
    public static String licenceServer = "http://127.0.0.1:8091/activate";
    public static boolean linkHandlingEnabled = true;
    public static boolean menuEnabled = true;
    // Comma-separated keywords; links matching none open in another browser. Empty: all stay.
    public static String allowedUrlKeywords = "";
    public static String pageFinishedScript = "";
    public static boolean skipDefaultScript = false;
    public static boolean appendExtraScript = false;
    public static boolean customViewDisabled = false;
    public static boolean showPopupOnFullscreen = false;
    public static String userAgent = "";
    public static boolean useCache = true;
    public static SharedPreferences prefs;

    public static String getDeviceKey(Context context) {
        // The package name is appended to ANDROID_ID, so one device yields a different key for
        // each app. The MD5 digest is read as an unsigned number and printed as 32 zero-padded hex
        // digits.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName();
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(id.getBytes())));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this unhashed fallback is not expected to run.
            return id;
        }
    }

    // Asks the licence server off the main thread; a refusal, or no answer, blocks the app with a dialog.
    public static void checkActivation(final Activity activity, final String param, final String token) {
        final String key = getDeviceKey(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean accepted = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(licenceServer).openConnection();
                    // With five-second limits on both connect and read, a server that never
                    // answers counts as a refusal within about ten seconds.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setDoOutput(true);
                    // The key is plain hex and needs no encoding; param and token are form-encoded
                    // because they may hold any characters.
                    String body = "param=" + URLEncoder.encode(param, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8") + "&key=" + key;
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    // Only status 200 counts as acceptance; any other code, including other 2xx
                    // codes, is treated as a refusal.
                    accepted = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    connection.disconnect();
                } catch (IOException e) {
                    accepted = false;
                }
                final boolean activated = accepted;
                // The outcome is handed back to the UI thread because the dialog must be built and
                // shown there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activated) {
                            // On success the device key is stored in the activity's private
                            // preferences, and no dialog is shown.
                            activity.getPreferences(0).edit().putString(StringDecoder.decode(WebShellActivity.decodeText("")), key).apply();
                            return;
                        }
                        AlertDialog dialog = new AlertDialog.Builder(activity).create();
                        dialog.setTitle(activity.getString(R.string.b6));
                        dialog.setMessage(activity.getString(R.string.activation_refused));
                        // The dialog cannot be cancelled, so the only way out is the retry button.
                        // That button calls checkActivation again, and each new failure shows a
                        // new dialog. The -2 slot is DialogInterface.BUTTON_NEGATIVE.
                        dialog.setCancelable(false);
                        dialog.setButton(-2, activity.getString(R.string.activation_retry), new ExpiryClickListener(activity, param, token));
                        dialog.show();
                    }
                });
            }
        }).start();
    }

    // Hides the soft keyboard before a menu dialog opens.
    public static void prepareMenu(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so hiding the keyboard is
        // skipped.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // Writes the Base64 payload of a data URL to the file.
    public static void writeDataUrl(String base64, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            // The stream is closed by try-with-resources even when decoding or writing fails.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }
}
