/*
 * The system-view counterpart of ShellLink. Each download request starts a new thread running
 * DispatchTask kind 9 with only the URL, and FollowUpTask kind 11 later reads shell back from that
 * task.
 */
package bridge;

import android.webkit.DownloadListener;

import app.tasks.DispatchTask;
import browser.app.core.WebShellActivity;

// The system view's download listener: the link is probed off the main thread (DispatchTask 9).
public final class ShellBridge implements DownloadListener {
    public final WebShellActivity shell;

    public ShellBridge(WebShellActivity shell) {
        this.shell = shell;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        new Thread(new DispatchTask(this, 9, url)).start();
    }
}
