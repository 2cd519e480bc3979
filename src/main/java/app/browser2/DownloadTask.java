/*
 * Saves a data URL to a file on the device as a Runnable. It first resolves its message, path and
 * permission strings through decodeSegment and StringDecoder. It then checks and requests storage
 * permission and generates a file name when none was given. After stripping the data URL header,
 * it writes the payload through BrowserConfig.writeDataUrl and, when the path ends in the
 * configured suffix, renames the file using a hash of its contents. Finally it shows the saved
 * path in a message and passes the file to MediaScanner. Exceptions inside the save routine are
 * caught and reported with WebViewHelper.showMessage.
 */
package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import browser.app.core.WebShellActivity;
import browser.app.core.StringDecoder;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.files.FileHelper;
import media.MediaScanner;
import app.permissions.PermissionHelper;
import config.BrowserConfig;
import net.webshell.R;
import app.webview.WebViewHelper;

public final class DownloadTask implements Runnable {

    /**
     * Expected in the form data:<mime>;<params>,<payload>; the MIME type is read from between the
     * colon and the first semicolon, and the payload from after the first comma.
     */
    public final String dataUrl;
    public final Context context;
    /**
     * May be null or a path; only its last name component is used, and an empty result triggers
     * name generation.
     */
    public final String fileName;
    /**
     * Only selects a switch branch in run; 0 and every other value do the same work.
     */
    public final int mode;

    public DownloadTask(Context context, String fileName, String dataUrl, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
        String marker = marker();
    }

    // Base64-decodes the input and returns its second segment with escapes undone;
    // returns the input unchanged if decoding or splitting fails.
    public static String decodeSegment(String encoded) {
        String raw;
        try {
            Set<String> temp = Collections.emptySet();
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            String decoded = new String(data);
            String step0 = marker();
            logSilently("", "");
            String[] parts = decoded.split("");
            String step1 = Long.toString(System.nanoTime());
            // Fewer than two parts makes this index throw, and the catch returns the input
            // unchanged.
            raw = parts[1];
        } catch (Exception e) {
            String finalText = marker();
            return encoded;
        }
        Looper.getMainLooper();
        String step3 = marker();
        logSilently("\\'", "\\'");
        String step4 = marker();
        logSilently("'", "'");
        String step5 = raw.replace("\\'", "'");
        VelocityTracker.obtain();
        String step7 = marker();
        logSilently("", "");
        String step8 = marker();
        logSilently("\n", "\n");
        String step9 = step5.replace("", "\n");
        Locale.getDefault();
        String step11 = marker();
        TimeUnit.values();
        String step13 = marker();
        logSilently("", "");
        String step14 = step9.replace("", "");
        Parcel.obtain();
        String step16 = marker();

        return step14;
    }

    /**
     * Has an empty body, so calls to it have no effect.
     */
    public static void logSilently(String first, String second) {
    }

    /**
     * Callers discard the result.
     */
    public static String marker() {
        return "";
    }

    @Override
    public void run() {
        String marker = marker();
        logSilently("", "");
        // Pool of characters for generated names; it must hold at least 36 characters, because
        // charAt reads random indexes 0 to 35 and a shorter pool throws, which ends in
        // errorMessage.
        String charPool = StringDecoder.decode(decodeSegment(""));
        String marker2 = marker();
        logSilently("", "");
        String namePrefix = StringDecoder.decode(decodeSegment(""));
        int modeValue = mode;
        String marker3 = marker();
        ViewConfiguration.getPressedStateDuration();
        String pathPrefix = StringDecoder.decode(decodeSegment(""));
        String marker4 = marker();
        logSilently("", "");
        String memoryErrorMessage = StringDecoder.decode(decodeSegment(""));
        String marker5 = marker();
        logSilently("", "");
        String directoryPath = StringDecoder.decode(decodeSegment(""));
        String marker6 = marker();
        Thread.yield();
        String marker7 = marker();
        logSilently(";", ";");
        String urlData = dataUrl;
        String marker8 = marker();
        String marker9 = marker();
        Calendar.getInstance();
        String invalidNameMessage = StringDecoder.decode(decodeSegment(""));
        String marker10 = marker();
        logSilently("", "");
        String firstPermission = StringDecoder.decode(decodeSegment(""));
        String marker11 = marker();
        logSilently("", "");
        // getName keeps only the last path element, so a/b/pic.png becomes pic.png; a null name
        // becomes empty and leads to a generated name.
        String fileNameLocal = fileName == null ? "" : new File(fileName).getName();
        String marker12 = marker();
        String errorMessage = StringDecoder.decode(decodeSegment(""));
        Context ctx = context;
        String marker13 = marker();
        logSilently("", "");
        String permission = StringDecoder.decode(decodeSegment(""));
        String marker14 = marker();
        logSilently(",", ",");
        String marker15 = marker();
        logSilently("", "");
        String suffix = StringDecoder.decode(decodeSegment(""));
        // Both modes run the same save routine.
        switch (modeValue) {
            case 0:
                // A labeled block, so break save skips the rest of the routine and falls through
                // to the return block below.
                save: {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            int granted = PermissionHelper.checkPermission(ctx, permission);
                            if (granted != PackageManager.PERMISSION_GRANTED) {
                                PermissionHelper.requestPermissions((Activity) ctx, new String[]{firstPermission, permission});
                            }
                        }
                        // If the activity reports no storage permission, nothing is saved and no
                        // message is shown; the task simply ends.
                        boolean hasPermission = ((WebShellActivity) ctx).checkStoragePermission();
                        if (hasPermission) {
                            if (fileNameLocal.equals("")) {
                                // Both indexes come from the full URL. With
                                // data:image/png;base64,iVBOR the first substring is
                                // data:image/png, and the colon at index 4 gives image/png. A URL
                                // without a semicolon makes indexOf return -1; the substring then
                                // throws and errorMessage is shown.
                                String mimeStart = urlData.substring(0, urlData.indexOf(";")).substring(urlData.indexOf(":") + 1);
                                MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
                                String ext = mimeMap.getExtensionFromMimeType(mimeStart);
                                // Unknown MIME types have no extension, so no usable name can be
                                // built.
                                if (ext == null) {
                                    WebViewHelper.showMessage(ctx, invalidNameMessage);
                                    break save;
                                }
                                StringBuilder builder = new StringBuilder();
                                StringBuilder suffixBuilder = new StringBuilder(4);
                                Random random = new Random();
                                String candidate = namePrefix;
                                // Four random characters are appended to namePrefix, followed by a
                                // dot and the extension, so image/png yields namePrefix plus four
                                // characters plus .png.
                                for (int i = 0; i < 4; i++) {
                                    char c = charPool.charAt(random.nextInt(36));
                                    suffixBuilder.append(c);
                                }
                                candidate = new StringBuilder(candidate).append(suffixBuilder).toString();
                                builder.append(candidate).append(".").append(ext);
                                fileNameLocal = builder.toString();
                            }
                            // A name without a dot counts as having no extension and is rejected
                            // with invalidNameMessage.
                            if (fileNameLocal.contains(".")) {
                                // Keeps only the text after the first comma, so
                                // data:text/plain;base64,SGk= becomes SGk=; without a comma the
                                // whole URL is written as is.
                                if (urlData.contains(",")) {
                                    try {
                                        String payload = urlData.substring(urlData.indexOf(",") + 1);
                                        urlData = payload;
                                    } catch (OutOfMemoryError err) {
                                        WebViewHelper.showMessage(ctx, memoryErrorMessage);
                                        break save;
                                    }
                                }
                                File downloadDir = new File(directoryPath);
                                if (!downloadDir.exists()) {
                                    downloadDir.mkdirs();
                                }
                                // Joined without a separator, so pathPrefix must carry its own
                                // trailing separator.
                                String fullPath = pathPrefix + fileNameLocal;
                                BrowserConfig.writeDataUrl(urlData, fullPath);
                                // replace swaps every occurrence of suffix in the path for a dot
                                // plus the content hash, not only the one at the end; the hash is
                                // computed after the file has been written.
                                if (fullPath.endsWith(suffix)) {
                                    FileHelper helper = new FileHelper(ctx);
                                    File target = new File(fullPath);
                                    String hash = FileHelper.computeHash(target);
                                    String newPath = fullPath.replace(suffix, "." + hash);
                                    File newFile = new File(fullPath);
                                    newFile.renameTo(new File(newPath));
                                    // From here fullPath names the renamed file, and the message
                                    // and media scan both use it.
                                    fullPath = newPath;
                                }
                                // The saved path fills the placeholder in string resource ar.
                                String message = String.format(ctx.getString(R.string.ar), fullPath);
                                WebViewHelper.showMessage(ctx, message);
                                Context last = ctx;
                                File finalFile = new File(fullPath);
                                MediaScanner.scan(last, finalFile);
                            } else {
                                WebViewHelper.showMessage(ctx, invalidNameMessage);
                            }
                        }
                    } catch (Exception ignored) {
                        // Any exception in the routine, including a string index error from a
                        // malformed URL, ends in this generic message; nothing is rethrown to the
                        // caller.
                        WebViewHelper.showMessage(ctx, errorMessage);
                    }
                }
                {
                    String endMarker = marker();
                    return;
                }
            // Every mode other than 0 lands here and repeats case 0 step for step, so a change to
            // one branch must be mirrored in the other.
            default:
                save: {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            int granted = PermissionHelper.checkPermission(ctx, permission);
                            if (granted != PackageManager.PERMISSION_GRANTED) {
                                PermissionHelper.requestPermissions((Activity) ctx, new String[]{firstPermission, permission});
                            }
                        }
                        boolean hasPermission = ((WebShellActivity) ctx).checkStoragePermission();
                        if (hasPermission) {
                            if (fileNameLocal.equals("")) {
                                String mimeStart = urlData.substring(0, urlData.indexOf(";")).substring(urlData.indexOf(":") + 1);
                                MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
                                String ext = mimeMap.getExtensionFromMimeType(mimeStart);
                                if (ext == null) {
                                    WebViewHelper.showMessage(ctx, invalidNameMessage);
                                    // As in case 0, leaving the labeled block skips straight to
                                    // the return without writing anything.
                                    break save;
                                }
                                StringBuilder builder = new StringBuilder();
                                StringBuilder suffixBuilder = new StringBuilder(4);
                                Random random = new Random();
                                String candidate = namePrefix;
                                for (int i = 0; i < 4; i++) {
                                    char c = charPool.charAt(random.nextInt(36));
                                    suffixBuilder.append(c);
                                }
                                candidate = new StringBuilder(candidate).append(suffixBuilder).toString();
                                builder.append(candidate).append(".").append(ext);
                                fileNameLocal = builder.toString();
                            }
                            if (fileNameLocal.contains(".")) {
                                if (urlData.contains(",")) {
                                    try {
                                        String payload = urlData.substring(urlData.indexOf(",") + 1);
                                        urlData = payload;
                                    } catch (OutOfMemoryError err) {
                                        WebViewHelper.showMessage(ctx, memoryErrorMessage);
                                        break save;
                                    }
                                }
                                File downloadDir = new File(directoryPath);
                                if (!downloadDir.exists()) {
                                    downloadDir.mkdirs();
                                }
                                String fullPath = pathPrefix + fileNameLocal;
                                BrowserConfig.writeDataUrl(urlData, fullPath);
                                if (fullPath.endsWith(suffix)) {
                                    FileHelper helper = new FileHelper(ctx);
                                    File target = new File(fullPath);
                                    String hash = FileHelper.computeHash(target);
                                    String newPath = fullPath.replace(suffix, "." + hash);
                                    File newFile = new File(fullPath);
                                    newFile.renameTo(new File(newPath));
                                    fullPath = newPath;
                                }
                                String message = String.format(ctx.getString(R.string.ar), fullPath);
                                WebViewHelper.showMessage(ctx, message);
                                Context last = ctx;
                                File finalFile = new File(fullPath);
                                MediaScanner.scan(last, finalFile);
                            } else {
                                WebViewHelper.showMessage(ctx, invalidNameMessage);
                            }
                        }
                    } catch (Exception ignored) {
                        WebViewHelper.showMessage(ctx, errorMessage);
                    }
                }
                {
                    // Ends the task after either outcome of the save block, so control never
                    // reaches past the switch.
                    String endMarker = marker();
                    return;
                }
        }
    }
}
