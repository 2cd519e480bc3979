/*
 * Hands each X5 download request to a new thread that runs DispatchTask kind 8 with the URL. The
 * user agent, content disposition, MIME type and length are dropped.
 */
package alerts;

import com.tencent.smtt.sdk.DownloadListener;

import app.tasks.DispatchTask;
import browser.app.core.WebShellActivity;

// The X5 view's download listener: the link is probed off the main thread (DispatchTask 8).
public final class ShellLink implements DownloadListener {
    public final WebShellActivity shell;

    public ShellLink(WebShellActivity shell) {
        this.shell = shell;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Each call starts its own thread. ImageMenuListener also calls this directly, with null
        // metadata.
        new Thread(new DispatchTask(this, 8, url)).start();
    }
}
