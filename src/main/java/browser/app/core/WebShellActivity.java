/*
 * Runs a browser shell that shows one web view at a time in currentView, either the X5 view
 * (x5WebView) or the system one (systemWebShell), behind a toolbar with an address bar and back,
 * forward, refresh and home buttons. onCreate applies window settings from BrowserConfig, may ask
 * for runtime permissions, registers on the EventBus, keeps any launch URL, may show a notice, may
 * start a background task and may run an expiry and activation check. It then optionally wires a
 * start page with a countdown. The navigation methods check whether currentView is a BaseWebView
 * to pick which view they drive. Pending file-upload callbacks live in fields that
 * onActivityResult, handleFileChooserResult and cancelFileCallbacks answer and then clear.
 */
package browser.app.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.CancelListener;
import app.browser.ClickHandler;
import app.browser.CountdownTicker;
import app.browser.DialogBuilder;
import app.browser.ShareClickListener;
import browser.SwitchClickListener;
import app.browser.UrlEnterListener;

import expiry.ExpiryClickListener;

import tasks.AddressFocusListener;
import tasks.AddressTextWatcher;
import app.tasks.DispatchTask;
import tasks.TouchListener;

import app.webview.AnalyticsEvent;
import webview.BackgroundTask;
import webview.ConfigTable;
import webview.NegativeClickListener;
import webview.PositiveClickListener;
import app.webview.WebViewHelper;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import com.app.shell.widget.TouchWebView;
import com.app.shell.widget.SwipeWebView;
import com.app.shell.web.BaseWebView;

import compat.CutoutHelper;

import alerts.DialogParams;
import app.permissions.PermissionHelper;

import media.MediaScanner;

import runner.UiTask;

import ui.ColorUtil;

import config.BrowserConfig;

import net.webshell.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class WebShellActivity extends Activity {
    /**
     * Built once at class load by passing two decoded constants through StringDecoder.
     */
    public static final String[] defaultUrls = {StringDecoder.decode(decodeText("")), StringDecoder.decode(decodeText(""))};
    /**
     * Static and shared by every instance; handleBackExit treats it as the time of the last
     * back-press toast. Because it starts at class-load time, a back press within two seconds of
     * the class loading exits at once, without a toast.
     */
    public static long startTime = System.currentTimeMillis();
    /**
     * The application's main-thread handler, taken from InitApplication when the activity is
     * constructed.
     */
    public final Handler uiHandler = InitApplication.mainHandler;
    /**
     * Set by loadHomeUrl to the chosen home URL followed by a query parameter and the device id.
     */
    public String currentUrl = "";
    public View splashView;
    public ProgressBar progressBar = null;
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1, so
     * it can change after checkStoragePermission has already returned.
     */
    public boolean storageGranted = false;
    public EditText addressBar;
    public ImageView logoView;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton refreshButton;
    public ImageButton homeButton;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    /**
     * Holds at most one storage dialog; checkStoragePermission dismisses the old one before it
     * shows a new one.
     */
    public android.app.AlertDialog permissionDialog;
    /**
     * Assigned in onCreate; handleBackExit and applyFullscreen dereference it, so they must not
     * run before onCreate.
     */
    public WebShellActivity self;
    /**
     * Receives message 1 ten milliseconds after onCreate; onDestroy drops all its pending messages
     * and callbacks.
     */
    public final ShellHandler messageHandler = new ShellHandler(this);
    public WebView systemWebView;
    public FrameLayout systemContainer;
    /**
     * Pending chooser callback for the system web view; it takes a Uri array, or null when the
     * pick is cancelled.
     */
    public android.webkit.ValueCallback fileCallback;
    public ImageButton searchButton;
    /**
     * Used when currentView is a BaseWebView; otherwise the methods use systemWebShell.
     */
    public SwipeWebView x5WebView;
    public TouchWebView systemWebShell;
    /**
     * X5 callback that takes a single Uri, not an array; onActivityResult uses it only when
     * uploadCallbackLegacy is null.
     */
    public ValueCallback uploadCallback;
    /**
     * X5 callback that takes a Uri array; when both X5 callbacks are pending, it is answered
     * first.
     */
    public ValueCallback uploadCallbackLegacy;
    public FrameLayout x5Container;
    /**
     * The view that decides which engine is used: a BaseWebView means X5, anything else means the
     * system web view. While it is null, loadUrl does nothing and onNewIntent ignores URLs.
     */
    public ViewGroup currentView;
    /**
     * The photo target handed back to the page when a request with code 11 returns RESULT_OK.
     */
    public Uri cameraUri;
    /**
     * Built in onCreate from the launching intent's data; when it is set, loadHomeUrl loads it
     * instead of the configured home URL.
     */
    public URL pageUrl;
    public LinearLayout loadingLayout;
    public TextView titleView;
    public ViewGroup mainContainer;
    public TextView errorText;
    /**
     * Popup holding two menu items; because it is outside-touchable, a tap outside it closes it.
     */
    public PopupWindow menuPopup;
    public View actionPanel;

    // Filler calls with no effect.
    public static String emptyString() {
        return "";
    }

    public static void noOp(String p, String q) {
    }

    // Decodes an obfuscated constant; the input comes back unchanged if decoding fails.
    public static String decodeText(String url) {
        String text;
        try {
            TimeUnit.values();
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which the
            // catch turns into returning the input as it was.
            byte[] decoded = Base64.decode(url, 0);
            SystemClock.uptimeMillis();
            String plain = new String(decoded);
            emptyString();
            noOp("", "");
            // Keeps the piece at index 1 of the decoded text. Fewer than two pieces throws
            // ArrayIndexOutOfBoundsException, which also ends in the catch.
            text = plain.split("")[1];
        } catch (Exception e) {
            emptyString();
            return url;
        }
        emptyString();
        emptyString();
        Collections.emptyList();
        // Turns each escaped single quote back into a plain quote before the result is returned.
        text = text.replace("\\'", "'");
        emptyString();
        noOp("", "");
        emptyString();
        noOp("\n", "\n");
        text = text.replace("", "\n");
        Executors.defaultThreadFactory();
        emptyString();
        noOp("", "");
        emptyString();
        TimeUnit.values();
        text = text.replace("", "");
        Resources.getSystem();
        emptyString();
        return text;
    }

    /**
     * Compares the URL with four decoded prefixes in order and returns true at the first match;
     * any other URL returns false. A null url throws NullPointerException on the first check.
     */
    public static boolean isWebScheme(WebShellActivity activity, String url) {
        emptyString();
        noOp("", "");
        if (url.startsWith(StringDecoder.decode(decodeText("")))) {
            return true;
        }
        emptyString();
        noOp("", "");
        if (url.startsWith(StringDecoder.decode(decodeText("")))) {
            return true;
        }
        emptyString();
        if (url.startsWith(StringDecoder.decode(decodeText("")))) {
            return true;
        }
        emptyString();
        if (url.startsWith(StringDecoder.decode(decodeText("")))) {
            return true;
        }
        return false;
    }

    /**
     * Parses the string as an intent: URI. Adding BROWSABLE and clearing the component and
     * selector means the intent can only match by action, data and category, so the URI cannot
     * name a fixed class.
     */
    public static void openExternalUri(WebShellActivity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // If no activity resolves, the parsed intent is replaced: a URL holding the decoded
            // marker gets the decoded action with its data set, and any other URL gets the decoded
            // action and data together.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                emptyString();
                Executors.defaultThreadFactory();
                if (url.contains(StringDecoder.decode(decodeText("")))) {
                    emptyString();
                    noOp("", "");
                    intent = new Intent(StringDecoder.decode(decodeText("")));
                    intent.setData(Uri.parse(url));
                } else {
                    emptyString();
                    noOp("", "");
                    intent = new Intent(StringDecoder.decode(decodeText("")), Uri.parse(url));
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            emptyString();
            Calendar.getInstance();
            Log.e("==", e.getMessage());
        }
        emptyString();
    }

    /**
     * Finds activities that answer the decoded action and category, then opens the URL in the
     * first one whose app label, lowercased with Locale.ROOT, contains any of three decoded names.
     * For example, a label that matches the second name skips the third test and is launched
     * explicitly by package and class name.
     */
    public static void shareToBrowserApp(WebShellActivity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        emptyString();
        Resources.getSystem();
        Intent intent = new Intent(StringDecoder.decode(decodeText("")), null);
        emptyString();
        noOp("", "");
        intent.addCategory(StringDecoder.decode(decodeText("")));
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        emptyString();
        Runtime.getRuntime();
        String viewAction = StringDecoder.decode(decodeText(""));
        // queryIntentActivities can return an empty list. In that case, or when no label matches,
        // control falls through to the chooser below.
        if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                String lowerCase = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);
                emptyString();
                Runtime.getRuntime();
                if (!lowerCase.contains(StringDecoder.decode(decodeText("")))) {
                    emptyString();
                    Resources.getSystem();
                    if (!lowerCase.contains(StringDecoder.decode(decodeText("")))) {
                        emptyString();
                        Executors.defaultThreadFactory();
                        if (!lowerCase.contains(StringDecoder.decode(decodeText("")))) {
                            continue;
                        }
                    }
                }
                Intent intent2 = new Intent();
                intent2.setAction(viewAction);
                intent2.setData(Uri.parse(url));
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                intent2.setClassName(activityInfo.packageName, activityInfo.name);
                activity.startActivity(intent2);
                emptyString();
                return;
            }
        }
        Intent intent3 = new Intent();
        intent3.setAction(viewAction);
        intent3.setData(Uri.parse(url));
        // The chooser, titled with R.string.aj, is shown only when some activity can view the URL;
        // otherwise the method ends without any visible effect.
        if (intent3.resolveActivity(activity.getPackageManager()) != null) {
            intent3.resolveActivity(activity.getPackageManager());
            activity.startActivity(Intent.createChooser(intent3, activity.getString(R.string.aj)));
        }
        emptyString();
    }

    /**
     * Reads the back and forward history of the active engine and dims the matching button to
     * alpha 120 out of 255 when that direction is not available. Call it after every navigation so
     * the buttons stay in step with the history.
     */
    public final void updateNavButtons() {
        boolean canGoBack;
        boolean canGoForward;
        if (this.currentView instanceof BaseWebView) {
            canGoBack = this.x5WebView.canGoBack();
            canGoForward = this.x5WebView.canGoForward();
        } else {
            canGoBack = this.systemWebShell.canGoBack();
            canGoForward = this.systemWebShell.canGoForward();
        }
        if (canGoBack) {
            this.backButton.setAlpha(255);
        } else {
            this.backButton.setAlpha(120);
        }
        if (canGoForward) {
            this.forwardButton.setAlpha(255);
        } else {
            this.forwardButton.setAlpha(120);
        }
        emptyString();
    }

    /**
     * Chooses its check by API level. On R (30) and above it needs all-files access; up to M (23)
     * it counts as granted straight away; on API 24 to 29 it checks a runtime permission. When a
     * dialog is shown it returns false at once, and the real answer arrives later through the
     * dialog listeners or onRequestPermissionsResult.
     */
    public final boolean checkStoragePermission() {
        this.storageGranted = false;
        int i = Build.VERSION.SDK_INT;
        if (i >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                this.storageGranted = true;
            } else {
                android.app.AlertDialog oldDialog = this.permissionDialog;
                if (oldDialog != null) {
                    oldDialog.dismiss();
                    this.permissionDialog = null;
                }
                // On R and above the dialog has two buttons, a negative one (ShareClickListener
                // mode 1) and a positive one (mode 0). The API 24 to 29 dialog below has only the
                // positive button, mode 2.
                alerts.DialogBuilder builder = new alerts.DialogBuilder(this);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);
                ShareClickListener shareClickListener = new ShareClickListener(this, 1);
                params.negativeText = params.context.getText(R.string.ai);
                params.negativeListener = shareClickListener;
                builder.setPositiveButton(new ShareClickListener(this, 0));
                android.app.AlertDialog dialog = builder.create();
                this.permissionDialog = dialog;
                dialog.show();
            }
        } else if (i <= Build.VERSION_CODES.M) {
            this.storageGranted = true;
        } else {
            emptyString();
            noOp("", "");
            if (PermissionHelper.checkPermission(this, StringDecoder.decode(decodeText(""))) == PackageManager.PERMISSION_GRANTED) {
                this.storageGranted = true;
            } else {
                android.app.AlertDialog oldDialog2 = this.permissionDialog;
                if (oldDialog2 != null) {
                    oldDialog2.dismiss();
                    this.permissionDialog = null;
                }
                alerts.DialogBuilder builder2 = new alerts.DialogBuilder(this);
                DialogParams params2 = builder2.params;
                params2.title = params2.context.getText(R.string.b6);
                params2.message = params2.context.getText(R.string.as);
                builder2.setPositiveButton(new ShareClickListener(this, 2));
                android.app.AlertDialog dialog2 = builder2.create();
                this.permissionDialog = dialog2;
                dialog2.show();
            }
        }
        return this.storageGranted;
    }

    /**
     * Does nothing unless the X5 view exists and exposes its extension interface. If it does, it
     * packs two boolean options and the integer 2 into a Bundle and passes them to a misc method
     * selected by a decoded name.
     */
    public final void enableX5Extension() {
        IX5WebViewExtension x5WebViewExtension;
        SwipeWebView x5Wv = this.x5WebView;
        if (x5Wv != null && x5Wv.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            emptyString();
            Parcel.obtain();
            data.putBoolean(StringDecoder.decode(decodeText("")), true);
            emptyString();
            data.putBoolean(StringDecoder.decode(decodeText("")), false);
            emptyString();
            ViewConfiguration.getPressedStateDuration();
            data.putInt(StringDecoder.decode(decodeText("")), 2);
            x5WebViewExtension = this.x5WebView.getX5WebViewExtension();
            emptyString();
            noOp("", "");
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decode(decodeText("")), data);
        }
        emptyString();
    }

    /**
     * With confirmExit set, it asks in a dialog: the positive button uses ShareClickListener mode
     * 5 and the negative one mode 4. Otherwise it uses double-press-to-exit. Example: a press at
     * t=10000 with startTime at 7000 shows the toast and stores 10000; a press at 11500 is 1500 ms
     * later, at most 2000, so the app exits; a press at 12500 would toast again instead.
     */
    public final void handleBackExit() {
        if (BrowserConfig.confirmExit) {
            DialogBuilder builder = new DialogBuilder(this);
            builder.title = self.getString(R.string.b6);
            builder.message = getString(R.string.an);
            builder.positiveText = self.getString(R.string.ak);
            builder.positiveListener = new ShareClickListener(this, 5);
            builder.negativeText = getString(R.string.az);
            builder.negativeListener = new ShareClickListener(this, 4);
            builder.show();
        } else if (System.currentTimeMillis() - startTime > 2000) {
            Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
            startTime = System.currentTimeMillis();
        } else {
            finish();
            Collections.emptySet();
            // finish() alone would leave the process alive; System.exit(0) then ends the process
            // straight away, with no later lifecycle callbacks.
            System.exit(0);
        }
        emptyString();
    }

    /**
     * Starts the analytics SDK only when a key is configured. On API 22 and above, if
     * requestPermissionsOnStart is set, it reads four permission groups from permissionFlags.
     */
    public final void requestRuntimePermissions() {
        String analyticsKey = BrowserConfig.analyticsKey;
        emptyString();
        noOp("", "");
        if (!analyticsKey.equals("")) {
            UMConfigure.init(this, 1, null);
        }
        if (BrowserConfig.requestPermissionsOnStart && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String flags = BrowserConfig.permissionFlags;
            emptyString();
            noOp(",", ",");
            // permissionFlags must split into exactly four comma-separated parts, for example
            // "true,false,true,false". Any other count requests nothing. Boolean.parseBoolean
            // accepts only "true" in any letter case; every other value reads as false.
            String[] split = flags.split(",");
            ArrayList arrayList = new ArrayList();
            boolean needRequest = false;
            if (split.length == 4) {
                needRequest = Boolean.parseBoolean(split[0]);
                boolean parseBoolean = Boolean.parseBoolean(split[1]);
                boolean parseBoolean2 = Boolean.parseBoolean(split[2]);
                boolean parseBoolean3 = Boolean.parseBoolean(split[3]);
                if (needRequest) {
                    emptyString();
                    ViewConfiguration.getPressedStateDuration();
                    String permission = StringDecoder.decode(decodeText(""));
                    int result = PermissionHelper.checkPermission(this, permission);
                    emptyString();
                    Collections.emptySet();
                    String permission2 = StringDecoder.decode(decodeText(""));
                    // The first group replaces needRequest instead of combining with it, so after
                    // this line it only says whether either of its two permissions is missing. The
                    // later groups OR their own results onto it.
                    needRequest = !(result == PackageManager.PERMISSION_GRANTED && PermissionHelper.checkPermission(this, permission2) == PackageManager.PERMISSION_GRANTED);
                    arrayList.add(permission);
                    arrayList.add(permission2);
                }
                if (parseBoolean) {
                    emptyString();
                    noOp("", "");
                    String permission3 = StringDecoder.decode(decodeText(""));
                    needRequest = needRequest || PermissionHelper.checkPermission(this, permission3) != PackageManager.PERMISSION_GRANTED;
                    arrayList.add(permission3);
                }
                if (parseBoolean2) {
                    emptyString();
                    noOp("", "");
                    String permission4 = StringDecoder.decode(decodeText(""));
                    needRequest = needRequest || PermissionHelper.checkPermission(this, permission4) != PackageManager.PERMISSION_GRANTED;
                    arrayList.add(permission4);
                }
                if (parseBoolean3) {
                    emptyString();
                    ViewConfiguration.getPressedStateDuration();
                    String permission5 = StringDecoder.decode(decodeText(""));
                    emptyString();
                    Locale.getDefault();
                    String permission6 = StringDecoder.decode(decodeText(""));
                    needRequest = needRequest || !(PermissionHelper.checkPermission(this, permission6) == PackageManager.PERMISSION_GRANTED && PermissionHelper.checkPermission(this, permission5) == PackageManager.PERMISSION_GRANTED);
                    arrayList.add(permission6);
                    arrayList.add(permission5);
                }
            }
            // If any listed permission is missing, the whole list is requested at once, including
            // permissions that are already granted. Example: "true,false,false,true" with the
            // first pair granted and one of the last pair denied leads to one request for all four
            // permissions.
            if (needRequest) {
                PermissionHelper.requestPermissions(this, (String[]) arrayList.toArray(new String[0]));
            }
        }
        emptyString();
    }

    /**
     * Setting the maximum to 100 makes page-load percentages map directly to progress. If the
     * custom drawable fails to load, the platform's default bar stays in place.
     */
    public final void initProgressBar() {
        this.progressBar = (ProgressBar) findViewById(R.id.dn);
        this.progressBar.setMax(100);
        try {
            this.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cm));
        } catch (Exception e) {
        }
        emptyString();
    }

    // Probes the link's response headers before handing it on.
    public final boolean openLink(Activity activity, String url) {
        if (!BrowserConfig.linkHandlingEnabled) {
            WebViewHelper.showMessage(activity, activity.getString(R.string.ax));
            return false;
        }
        emptyString();
        noOp("", "");
        // URLs with the first decoded prefix skip the network entirely. Only those that also have
        // the second prefix are wrapped with the URL placed twice between decoded pieces, then
        // posted to currentView as DispatchTask mode 7. The method returns true either way.
        if (url.startsWith(StringDecoder.decode(decodeText("")))) {
            WebViewHelper.showMessage(this, activity.getString(R.string.bb));
            emptyString();
            Thread.yield();
            if (url.startsWith(StringDecoder.decode(decodeText("")))) {
                emptyString();
                noOp("", "");
                StringBuilder sb = new StringBuilder(StringDecoder.decode(decodeText("")));
                sb.append(url);
                emptyString();
                noOp("", "");
                sb.append(StringDecoder.decode(decodeText("")));
                sb.append(url);
                emptyString();
                noOp("", "");
                sb.append(StringDecoder.decode(decodeText("")));
                String sb2 = sb.toString();
                emptyString();
                TimeUnit.values();
                String prefix = StringDecoder.decode(decodeText(""));
                this.currentView.post(new DispatchTask(this, 7, new StringBuilder(prefix).append(sb2).toString()));
            }
            return true;
        }
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            emptyString();
            noOp("GET", "GET");
            httpURLConnection.setRequestMethod("GET");
            // Reading the header map is what sends the request. A missing first header, or a first
            // header whose value list, converted with toString, contains the decoded marker,
            // rejects the link with false.
            Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
            emptyString();
            Thread.currentThread();
            List<String> list = headerFields.get(StringDecoder.decode(decodeText("")));
            if (list == null) {
                httpURLConnection.disconnect();
                return false;
            }
            String values = list.toString();
            emptyString();
            noOp("", "");
            if (values.contains(StringDecoder.decode(decodeText("")))) {
                httpURLConnection.disconnect();
                return false;
            }
            emptyString();
            ViewConfiguration.getLongPressTimeout();
            List<String> list2 = headerFields.get(StringDecoder.decode(decodeText("")));
            if (list2 != null) {
                // The second header's values, joined by List.toString, are stored under the URL
                // itself as the key.
                WebViewHelper.putSetting(url, list2.toString());
            }
            httpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        UiTask task = new UiTask(this, activity, url, 3);
        // UiTask mode 3 runs inline when the current thread is the main thread recorded by
        // InitApplication, and is posted to the main handler otherwise, so its UI work always runs
        // on the main thread.
        if (InitApplication.mainThreadId == android.os.Process.myTid()) {
            task.run();
        } else {
            InitApplication.mainHandler.post(task);
        }
        return true;
    }

    /**
     * Builds the start address. A comma-separated homeUrl picks one entry at random, so "a,b,c"
     * gives index 0, 1 or 2. The URL then gets "&" if it already has a "?", and "?" otherwise,
     * followed by a decoded parameter name and the device id.
     */
    public final void loadHomeUrl() {
        String[] split;
        this.currentUrl = BrowserConfig.homeUrl;
        emptyString();
        if (this.currentUrl.contains(",")) {
            split = this.currentUrl.split(",");
            this.currentUrl = split[new Random().nextInt(split.length)];
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.currentUrl);
        emptyString();
        String separator = "?";
        noOp("?", "?");
        if (this.currentUrl.contains("?")) {
            emptyString();
            SystemClock.uptimeMillis();
            separator = "&";
        }
        sb.append(separator);
        emptyString();
        noOp("", "");
        sb.append(StringDecoder.decode(decodeText("")));
        String sb2 = sb.toString();
        ContentResolver contentResolver = getContentResolver();
        emptyString();
        noOp("", "");
        // Short device fingerprint appended to the home URL.
        String deviceId = Settings.Secure.getString(contentResolver, StringDecoder.decode(decodeText(""))) + getPackageName() + Build.SERIAL;
        // The id is a secure setting, the package name and the build serial, hashed and written as
        // lowercase hex with each byte padded to two digits, so 0x0a becomes "0a". Only the first
        // 10 hex characters are kept. If the digest algorithm is unavailable, the raw unhashed
        // concatenation is appended instead.
        try {
            emptyString();
            Thread.yield();
            Thread.yield();
            MessageDigest instance = MessageDigest.getInstance("");
            byte[] bytes = deviceId.getBytes();
            Thread.currentThread();
            byte[] digest = instance.digest(bytes);
            StringBuilder sb3 = new StringBuilder();
            for (int i2 = 0; i2 < digest.length; i2++) {
                String hexString = Integer.toHexString(digest[i2] & 255);
                if (hexString.length() < 2) {
                    sb3.append(0);
                }
                sb3.append(hexString);
            }
            deviceId = sb3.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        this.currentUrl = sb2 + deviceId;
        // Shows the loading layout before loading. A URL from the launch intent wins over the
        // built home URL, although currentUrl still holds the built one.
        this.loadingLayout.setVisibility(View.VISIBLE);
        URL url = this.pageUrl;
        loadUrl(url == null ? this.currentUrl : url.toString());
        this.mainContainer.setVisibility(View.GONE);
        emptyString();
    }

    /**
     * Sends the URL to whichever engine currentView belongs to and then focuses that view. Any
     * exception during loading is swallowed, so a failed load leaves no trace.
     */
    public final void loadUrl(String url) {
        try {
            if (this.currentView == null) {
                emptyString();
                return;
            }
            if (this.currentView instanceof BaseWebView) {
                this.x5WebView.loadUrl(url);
            } else {
                this.systemWebShell.loadUrl(url);
            }
            this.currentView.requestFocus();
        } catch (Exception e) {
        }
        emptyString();
    }

    // Delivers the picked files to the pending upload callback.
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        Uri[] uriArr;
        if (this.currentView instanceof BaseWebView) {
            // Only request code 10000 with a pending X5 array callback is handled; every other
            // case returns without answering anything.
            if (requestCode != 10000 || this.uploadCallbackLegacy == null) {
                emptyString();
                return;
            }
            uriArr = null;
            // A multi-select result fills the array from ClipData. When the intent also carries a
            // data string, a one-element array for that URI replaces it. A cancelled or empty
            // result sends null, which tells the page nothing was picked.
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    uriArr = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uriArr[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) {
                    uriArr = new Uri[]{Uri.parse(dataString)};
                }
            }
            this.uploadCallbackLegacy.onReceiveValue(uriArr);
            // The callback is cleared after it is answered, so a later result cannot answer it a
            // second time.
            this.uploadCallbackLegacy = null;
        } else if (requestCode != 10000 || this.fileCallback == null) {
            emptyString();
            return;
        } else {
            // Same steps as the X5 branch, applied to the system web view's callback.
            uriArr = null;
            if (resultCode == RESULT_OK && data != null) {
                String dataString2 = data.getDataString();
                ClipData clipData2 = data.getClipData();
                if (clipData2 != null) {
                    uriArr = new Uri[clipData2.getItemCount()];
                    for (int i2 = 0; i2 < clipData2.getItemCount(); i2++) {
                        uriArr[i2] = clipData2.getItemAt(i2).getUri();
                    }
                }
                if (dataString2 != null) {
                    uriArr = new Uri[]{Uri.parse(dataString2)};
                }
            }
            this.fileCallback.onReceiveValue(uriArr);
            this.fileCallback = null;
        }
        emptyString();
    }

    /**
     * Shows the URL in the address bar. It then tests the URL against four decoded markers in
     * order, and on the first one it contains it loads a fixed decoded address. A URL that matches
     * none loads nothing.
     */
    public final void setAddressAndLoad(String url) {
        this.addressBar.setText(url);
        emptyString();
        Resources.getSystem();
        if (!url.contains(StringDecoder.decode(decodeText("")))) {
            emptyString();
            SystemClock.elapsedRealtime();
            if (!url.contains(StringDecoder.decode(decodeText("")))) {
                emptyString();
                noOp("", "");
                if (!url.contains(StringDecoder.decode(decodeText("")))) {
                    emptyString();
                    noOp("", "");
                    if (url.contains(StringDecoder.decode(decodeText("")))) {
                        emptyString();
                        Resources.getSystem();
                        loadUrl(StringDecoder.decode(decodeText("")));
                    }
                } else {
                    emptyString();
                    Resources.getSystem();
                    loadUrl(StringDecoder.decode(decodeText("")));
                }
            } else {
                emptyString();
                Resources.getSystem();
                loadUrl(StringDecoder.decode(decodeText("")));
            }
        } else {
            emptyString();
            Resources.getSystem();
            loadUrl(StringDecoder.decode(decodeText("")));
        }
        emptyString();
    }

    /**
     * Called by the EventBus on the main thread. Code 33221 loads event.data, which must be a
     * String or the cast throws. Code 332341 starts CountdownTicker mode 1, running 1500 ms in 500
     * ms ticks. The two checks are separate, but one code can only match one of them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(AnalyticsEvent event) {
        int code = event.code;
        if (code == 33221) {
            loadUrl((String) event.data);
        }
        if (event.code == 332341) {
            new CountdownTicker(this, 1500L, 500L, 1).start();
        }
        emptyString();
    }

    /**
     * Lets BrowserConfig prepare the menu, then lists three string items. ShareClickListener mode
     * 3 receives the tapped index, and CancelListener runs when the dialog is dismissed without a
     * choice.
     */
    public final void showMenuDialog() {
        BrowserConfig.prepareMenu(this);
        String[] strArr = {getString(R.string.ag), getString(R.string.at), getString(R.string.ae)};
        alerts.DialogBuilder builder = new alerts.DialogBuilder(this);
        ShareClickListener shareClickListener = new ShareClickListener(this, 3);
        DialogParams params = builder.params;
        params.items = strArr;
        params.itemListener = shareClickListener;
        params.cancelListener = new CancelListener(this);
        builder.create().show();
        emptyString();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        emptyString();
        Parcel.obtain();
        StringBuilder sb = new StringBuilder(StringDecoder.decode(decodeText("")));
        sb.append(requestCode);
        emptyString();
        noOp("", "");
        sb.append(StringDecoder.decode(decodeText("")));
        sb.append(resultCode);
        emptyString();
        SystemClock.uptimeMillis();
        sb.append(StringDecoder.decode(decodeText("")));
        sb.append(data);
        emptyString();
        Runtime.getRuntime();
        Log.e("==", sb.toString());
        // On success, request code 11 returns the camera photo as cameraUri. For X5 the array
        // callback is answered first; otherwise the single-Uri callback is. Request code 0 is left
        // alone.
        if (resultCode == RESULT_OK) {
            if (this.currentView instanceof BaseWebView) {
                if (requestCode != 0) {
                    if (requestCode == 11) {
                        ValueCallback valueCallback = this.uploadCallbackLegacy;
                        if (valueCallback != null) {
                            valueCallback.onReceiveValue(new Uri[]{this.cameraUri});
                            this.uploadCallbackLegacy = null;
                        } else {
                            ValueCallback valueCallback2 = this.uploadCallback;
                            if (valueCallback2 != null) {
                                valueCallback2.onReceiveValue(this.cameraUri);
                                this.uploadCallback = null;
                            }
                        }
                    }
                }
            } else if (requestCode != 0) {
                if (requestCode == 11 && this.fileCallback != null) {
                    this.fileCallback.onReceiveValue(new Uri[]{this.cameraUri});
                    this.fileCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled result of any request answers every pending callback with null. Because
            // this clears them, the chooser block below then finds nothing pending and returns.
            cancelFileCallbacks();
        }
        // Request code 10000 is the file chooser. The X5 array callback and the system callback go
        // through handleFileChooserResult. The X5 single-Uri callback gets data.getData(), or null
        // unless the result is OK.
        if (requestCode == 10000) {
            if (this.currentView instanceof BaseWebView) {
                if (this.uploadCallback == null && this.uploadCallbackLegacy == null) {
                    emptyString();
                    return;
                }
                Uri uri = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                if (this.uploadCallbackLegacy != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                } else {
                    ValueCallback valueCallback4 = this.uploadCallback;
                    if (valueCallback4 != null) {
                        valueCallback4.onReceiveValue(uri);
                        this.uploadCallback = null;
                    }
                }
            } else if (this.fileCallback != null) {
                if (data != null && resultCode == RESULT_OK) {
                    data.getData();
                }
                if (this.fileCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            } else {
                emptyString();
                return;
            }
        }
        emptyString();
    }

    @Override
    public final void onBackPressed() {
        if (this.currentView instanceof BaseWebView) {
            if (this.currentView != null && this.x5WebView.canGoBack()) {
                this.x5WebView.goBack();
            } else {
                handleBackExit();
            }
        } else {
            if (this.currentView != null && this.systemWebShell.canGoBack()) {
                this.systemWebShell.goBack();
            } else {
                handleBackExit();
            }
        }
        emptyString();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        emptyString();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.self = this;
        // FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars. From P onward the
        // attributes also get a display-cutout mode before they are written back.
        if (BrowserConfig.fullscreen) {
            int i2 = Build.VERSION.SDK_INT;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (i2 >= Build.VERSION_CODES.P) {
                CutoutHelper.applyCutoutMode(attributes);
            }
            getWindow().setAttributes(attributes);
        }
        emptyString();
        noOp("", "");
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // configured color must be in a form it accepts.
        if (!"".equals(BrowserConfig.statusBarColor)) {
            ColorUtil.setStatusBarColor(this, Color.parseColor(BrowserConfig.statusBarColor));
        }
        emptyString();
        noOp("", "");
        if (!"".equals(BrowserConfig.orientation)) {
            emptyString();
            Collections.emptyList();
            // An orientation equal to the decoded reference value locks portrait; any other
            // non-empty value locks landscape. onKeyDown reapplies the same rule after fullscreen
            // video.
            setRequestedOrientation(decodeText("").equals(BrowserConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Started again from an existing task: just close this instance.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            emptyString();
            return;
        }
        // Reads a flag from ConfigTable, with a decoded fallback when the key is absent.
        // matchesDefault is true when the flag equals the decoded reference or when the start page
        // is off, and only then are permissions requested here.
        Hashtable hashtable = ConfigTable.entries;
        emptyString();
        Executors.defaultThreadFactory();
        String key = StringDecoder.decode(decodeText(""));
        String storedValue;
        if (hashtable.containsKey(key)) {
            storedValue = (String) hashtable.get(key);
        } else {
            emptyString();
            Parcel.obtain();
            storedValue = decodeText("");
        }
        emptyString();
        Calendar.getInstance();
        boolean matchesDefault = storedValue.equals(decodeText(""));
        if (!BrowserConfig.showStartPage) {
            matchesDefault = true;
        }
        if (matchesDefault) {
            requestRuntimePermissions();
        }
        // The content layout must be set before any findViewById call below. The popup's two items
        // use ClickHandler modes 3 and 6.
        setContentView(R.layout.aa);
        View inflate = getLayoutInflater().inflate(R.layout.ae, null);
        this.menuPopup = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.menuPopup.setOutsideTouchable(true);
        inflate.findViewById(R.id.e5).setOnClickListener(new ClickHandler(this, 3));
        inflate.findViewById(R.id.e6).setOnClickListener(new ClickHandler(this, 6));
        // Register for bus messages only once.
        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }
        // A launch with no data throws NullPointerException, and a scheme that java.net.URL does
        // not know throws MalformedURLException. Both leave pageUrl null, so the home URL is used.
        Intent intent = getIntent();
        if (intent != null) {
            try {
                this.pageUrl = new URL(intent.getData().toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e2) {
            }
        }
        try {
            // Build.VERSION.SDK is the API level as a string. Any parse failure skips hardware
            // acceleration instead of failing onCreate.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e3) {
        }
        this.mainContainer = (ViewGroup) findViewById(R.id.d9);
        this.loadingLayout = (LinearLayout) findViewById(R.id.d8);
        // FLAG_SECURE blocks screenshots and screen recording of this window. The flag is added
        // again further down, which has no further effect.
        if (!BrowserConfig.allowScreenshots) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.backButton = (ImageButton) findViewById(R.id.cv);
        this.forwardButton = (ImageButton) findViewById(R.id.cy);
        this.refreshButton = (ImageButton) findViewById(R.id.cx);
        this.homeButton = (ImageButton) findViewById(R.id.cz);
        this.addressBar = (EditText) findViewById(R.id.dy);
        this.searchButton = (ImageButton) findViewById(R.id.d0);
        this.logoView = (ImageView) findViewById(R.id.cs);
        // The toolbar and control bar are shown or hidden from config here; applyFullscreen later
        // hides only the ones enabled here.
        findViewById(R.id.e2).setVisibility(BrowserConfig.showToolbar ? View.VISIBLE : View.GONE);
        findViewById(R.id.cu).setVisibility(BrowserConfig.showControls ? View.VISIBLE : View.GONE);
        this.backButton.setOnClickListener(new ClickHandler(this, 4));
        this.forwardButton.setOnClickListener(new ClickHandler(this, 5));
        this.addressBar.setOnKeyListener(new UrlEnterListener(this));
        this.searchButton.setOnClickListener(new ClickHandler(this, 7));
        this.addressBar.setOnFocusChangeListener(new AddressFocusListener(this, 1));
        this.addressBar.addTextChangedListener(new AddressTextWatcher(this, 1));
        this.homeButton.setOnClickListener(new ClickHandler(this, 8));
        this.refreshButton.setOnClickListener(new ClickHandler(this, 9));
        this.logoView.setOnClickListener(new ClickHandler(this, 10));
        // The 10 ms delay queues message 1 to run after onCreate returns, when every view looked
        // up here exists.
        this.messageHandler.sendEmptyMessageDelayed(1, 10L);
        if (BrowserConfig.showNotice) {
            String noticeMessage = BrowserConfig.noticeMessage;
            String noticeLink = BrowserConfig.noticeLink;
            boolean cancelable = BrowserConfig.noticeCancelable;
            // The builder is set not cancelable whatever the config says, so back and outside taps
            // never dismiss the notice. The cancelable flag is passed to the negative-button
            // listener, and the positive listener gets the notice link.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.b6));
            builder.setMessage(noticeMessage);
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.ai), new NegativeClickListener(cancelable));
            builder.setPositiveButton(getString(R.string.ak), new PositiveClickListener(this, noticeLink));
            android.app.AlertDialog notice = builder.create();
            if (!cancelable) {
                notice.setCancelable(false);
            }
            notice.show();
        }
        // On API 22 and above, a missing permission is requested together with a second decoded
        // one. The background thread starts right away either way, without waiting for the user's
        // answer.
        if (BrowserConfig.runBackgroundTask) {
            String taskParam = BrowserConfig.backgroundTaskParam;
            boolean taskFlag = BrowserConfig.backgroundTaskFlag;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                emptyString();
                noOp("", "");
                String permission = StringDecoder.decode(decodeText(""));
                if (PermissionHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    emptyString();
                    PermissionHelper.requestPermissions(this, new String[]{StringDecoder.decode(decodeText("")), permission});
                }
            }
            new Thread(new BackgroundTask(this, taskParam, taskFlag)).start();
        }
        // The label lets the expired branch leave the whole check with break, skipping the date
        // toast and the activation calls.
        activationCheck:
        if (BrowserConfig.expiryCheck) {
            String expiryParam = BrowserConfig.expiryParam;
            String expiryToken = BrowserConfig.expiryToken;
            int mode = MediaScanner.mode;
            // getPreferences(0) opens this activity's private preferences file, in MODE_PRIVATE.
            SharedPreferences preferences = getPreferences(0);
            emptyString();
            Looper.getMainLooper();
            String dateKey = StringDecoder.decode(decodeText(""));
            emptyString();
            noOp("", "");
            // The stored date goes through the Date(String) constructor, so it must be in a form
            // that constructor parses. Otherwise IllegalArgumentException escapes onCreate.
            if (!preferences.getString(dateKey, "").equals("")) {
                String string = getPreferences(0).getString(dateKey, "");
                // A stored date that has passed blocks the app with a dialog.
                if (new Date(string).compareTo(new Date()) <= 0) {
                    // The expiry dialog cannot be cancelled and has only a negative button (-2 is
                    // BUTTON_NEGATIVE), whose ExpiryClickListener receives the expiry parameter
                    // and token.
                    android.app.AlertDialog create2 = new android.app.AlertDialog.Builder(this).create();
                    emptyString();
                    SystemClock.elapsedRealtime();
                    create2.setMessage(StringDecoder.decode(decodeText("")));
                    emptyString();
                    Resources.getSystem();
                    create2.setTitle(StringDecoder.decode(decodeText("")));
                    create2.setCancelable(false);
                    ExpiryClickListener listener = new ExpiryClickListener(this, expiryParam, expiryToken);
                    emptyString();
                    Executors.defaultThreadFactory();
                    create2.setButton(-2, StringDecoder.decode(decodeText("")), listener);
                    create2.show();
                    break activationCheck;
                }
                emptyString();
                noOp("", "");
                // When the date has not passed, a long toast (duration 1) shows it, formatted with
                // a decoded pattern between a decoded prefix and suffix.
                StringBuilder message = new StringBuilder(StringDecoder.decode(decodeText("")));
                emptyString();
                VelocityTracker.obtain();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(decodeText("")));
                message.append(simpleDateFormat.format(new Date(getPreferences(0).getString(dateKey, ""))));
                emptyString();
                System.currentTimeMillis();
                Toast.makeText(this, message.append(StringDecoder.decode(decodeText(""))).toString(), 1).show();
            }
            SharedPreferences preferences2 = getPreferences(0);
            emptyString();
            noOp("", "");
            String string2 = preferences2.getString(StringDecoder.decode(decodeText("")), "");
            emptyString();
            // When the second stored value equals the decoded reference, activation is checked
            // again only if the saved device key differs from the current one. Any other stored
            // value, including an empty one, always triggers the check.
            if (string2.equals(decodeText(""))) {
                SharedPreferences preferences3 = getPreferences(0);
                emptyString();
                System.currentTimeMillis();
                if (!preferences3.getString(StringDecoder.decode(decodeText("")), "").equals(BrowserConfig.getDeviceKey(this))) {
                    BrowserConfig.checkActivation(this, expiryParam, expiryToken);
                }
            } else {
                BrowserConfig.checkActivation(this, expiryParam, expiryToken);
            }
        }
        // The start-page container is visible only when showStartPage is set. Without it, onCreate
        // returns below, before any start-page wiring.
        this.mainContainer.setVisibility(BrowserConfig.showStartPage ? View.VISIBLE : View.GONE);
        new EditText(this).setOnTouchListener(new TouchListener(1, this));
        this.actionPanel = findViewById(R.id.dl);
        this.titleView = (TextView) findViewById(R.id.dj);
        this.firstButton = (Button) findViewById(R.id.dh);
        this.secondButton = (Button) findViewById(R.id.dk);
        this.thirdButton = (Button) findViewById(R.id.di);
        this.splashView = findViewById(R.id.d7);
        if (!BrowserConfig.allowScreenshots) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (!BrowserConfig.showStartPage) {
            emptyString();
            return;
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ds);
        ImageView imageView = (ImageView) findViewById(R.id.dd);
        this.systemWebView = (WebView) findViewById(R.id.eb);
        this.x5Container = (FrameLayout) findViewById(R.id.dc);
        TextView textView = (TextView) findViewById(R.id.e4);
        TextView textView2 = (TextView) findViewById(R.id.e3);
        this.systemContainer = (FrameLayout) findViewById(R.id.db);
        this.errorText = (TextView) findViewById(R.id.d3);
        // X5 is hidden when matchesDefault holds or X5 is off. If X5 is on but the engine flag
        // differs from its reference, a fresh instance is started. finish() only schedules this
        // instance to close, so the wiring below still runs on it.
        if (matchesDefault || !BrowserConfig.useX5) {
            if (this.x5Container != null) {
                this.x5Container.setVisibility(View.GONE);
            }
            if (BrowserConfig.useX5) {
                Hashtable hashtable2 = ConfigTable.entries;
                emptyString();
                noOp("", "");
                String key2 = StringDecoder.decode(decodeText(""));
                String engineValue;
                if (hashtable2.containsKey(key2)) {
                    engineValue = (String) hashtable2.get(key2);
                } else {
                    emptyString();
                    noOp("", "");
                    engineValue = decodeText("");
                }
                emptyString();
                if (!engineValue.equals(decodeText(""))) {
                    startActivity(new Intent(this, WebShellActivity.class));
                    finish();
                }
            }
        } else {
            // In the X5 start-page path, the error text is hidden and the X5 container is shown
            // instead.
            if (this.errorText != null) {
                this.errorText.setVisibility(View.GONE);
            }
            if (this.x5Container != null) {
                this.x5Container.setVisibility(View.VISIBLE);
            }
        }
        textView.setOnClickListener(new ClickHandler(this, 11));
        textView2.setOnClickListener(new ClickHandler(this, 12));
        // Both switch listeners get matchesDefault, so the image (mode 0) and the error text (mode
        // 1) know which engine state the page began in.
        imageView.setOnClickListener(new SwitchClickListener(this, matchesDefault, 0));
        this.errorText.setOnClickListener(new SwitchClickListener(this, matchesDefault, 1));
        findViewById(R.id.df).setOnClickListener(new ClickHandler(this, 13));
        findViewById(R.id.dg).setOnClickListener(new ClickHandler(this, 14));
        findViewById(R.id.cw).setOnClickListener(new ClickHandler(this, 0));
        this.errorText.setVisibility(View.GONE);
        // The X5 start page ends here without a countdown. The system path shows the error text if
        // configured and starts CountdownTicker mode 0, which runs 3000 ms in 1000 ms ticks.
        if (BrowserConfig.useX5 && !matchesDefault) {
            return;
        }
        this.errorText.setVisibility(BrowserConfig.showErrorText ? View.VISIBLE : View.GONE);
        new CountdownTicker(this, 3000L, 1000L, 0).start();
        emptyString();
    }

    @Override
    public final void onDestroy() {
        // Pending handler messages are removed first, so none can reach views after the web view
        // below is destroyed.
        this.messageHandler.removeCallbacksAndMessages(null);
        if (this.currentView != null) {
            if (this.currentView instanceof BaseWebView) {
                this.x5WebView.destroy();
            } else {
                this.systemWebShell.destroy();
            }
        }
        // Every destroy unregisters from the EventBus, including destroys of an instance that
        // closed early in onCreate before it registered.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        emptyString();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !InitApplication.videoFullscreen) {
            return super.onKeyDown(keyCode, event);
        }
        InitApplication.videoFullscreen = false;
        emptyString();
        noOp("", "");
        if (!"".equals(BrowserConfig.orientation)) {
            emptyString();
            SystemClock.uptimeMillis();
            setRequestedOrientation(decodeText("").equals(BrowserConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        applyFullscreen(BrowserConfig.fullscreen);
        if (BrowserConfig.backKeyNavigates) {
            if (this.currentView instanceof BaseWebView) {
                if (this.currentView != null && this.x5WebView.canGoBack()) {
                    this.x5WebView.goBack();
                    if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                        updateNavButtons();
                    }
                    return true;
                }
            } else if (this.currentView != null && this.systemWebShell.canGoBack()) {
                this.systemWebShell.goBack();
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    updateNavButtons();
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        if (intent != null && this.currentView != null && intent.getData() != null) {
            loadUrl(intent.getData().toString());
        }
        emptyString();
    }

    @Override
    public final void onPause() {
        super.onPause();
        emptyString();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            this.storageGranted = grantResults.length > 0 && grantResults[0] == 0;
        }
        emptyString();
    }

    @Override
    public final void onResume() {
        super.onResume();
        emptyString();
    }

    /**
     * Answers every pending callback of the active engine with null and clears it, so no page
     * upload is left waiting after a cancelled pick.
     */
    public final void cancelFileCallbacks() {
        if (this.currentView instanceof BaseWebView) {
            if (this.uploadCallbackLegacy != null) {
                this.uploadCallbackLegacy.onReceiveValue(null);
                this.uploadCallbackLegacy = null;
            }
            if (this.uploadCallback != null) {
                this.uploadCallback.onReceiveValue(null);
                this.uploadCallback = null;
            }
        } else if (this.fileCallback != null) {
            this.fileCallback.onReceiveValue(null);
            this.fileCallback = null;
        }
        emptyString();
    }

    /**
     * Hides the toolbar and control bar only when config enabled them; the progress bar always
     * follows the argument. The FLAG_FULLSCREEN mask means false clears the flag and true sets it.
     * Uses self, so call it only after onCreate.
     */
    public final void applyFullscreen(boolean isFullscreen) {
        if (BrowserConfig.showToolbar) {
            findViewById(R.id.e2).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        }
        if (BrowserConfig.showControls) {
            findViewById(R.id.cu).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        }
        findViewById(R.id.dn).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        self.getWindow().setFlags(isFullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        emptyString();
    }
}
