/*
 * Runs on the main looper, so handleMessage always touches the activity's views on the UI thread,
 * whichever thread sent the message. Message 1 must come first. It picks one of the two page views
 * in the layout by BrowserConfig.useX5 and hides the other. It stores the chosen view in the
 * activity's fields, then wires that view's page client, long-click handler and download handler.
 * Message 0 only changes the visibility of the loading and splash views.
 */
package browser.app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.browser.BrowserClient;
import app.browser.PageWebViewClient;
import app.browser2.BrowserView;
import app.browser2.WebViewHelper;
import app.webview.ImageLongClickHandler;
import app.webview.LinkLongClickHandler;
import alerts.ShellLink;
import bridge.ShellBridge;
import com.app.shell.widget.SwipeWebView;
import com.app.shell.widget.TouchWebView;
import config.BrowserConfig;
import net.webshell.R;

/**
 * WebShellActivity's handler. Message 1 builds the page view and, without a start page, loads
 * home; message 0 hides the loading and splash views once a page has finished.
 */
public final class ShellHandler extends Handler {
    public final WebShellActivity activity;

    public ShellHandler(WebShellActivity activity) {
        // Binding to the main looper rather than the caller's looper is what puts every message on
        // the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        WebShellActivity activity = this.activity;
        switch (message.what) {
            case 0:
                activity.loadingLayout.setVisibility(View.GONE);
                activity.splashView.setVisibility(View.GONE);
                return;
            case 1: {
                SwipeWebView x5View = (SwipeWebView) activity.findViewById(R.id.ea);
                TouchWebView systemView = (TouchWebView) activity.findViewById(R.id.eb);
                // Exactly one of the two views stays visible; currentView holds it so that other
                // code, such as ClickDispatchTask, can tell which kind of view is live.
                if (BrowserConfig.useX5) {
                    systemView.setVisibility(View.GONE);
                    activity.x5WebView = x5View;
                    activity.currentView = x5View;
                } else {
                    x5View.setVisibility(View.GONE);
                    activity.systemWebShell = systemView;
                    activity.currentView = systemView;
                }
                // The progress bar is set up before the helpers below read activity.progressBar;
                // in the other order they would get whatever the field held before.
                activity.initProgressBar();
                activity.enableX5Extension();
                if (BrowserConfig.useX5) {
                    // The helper is built only for what its constructor does to the view; no
                    // reference to it is kept here.
                    new WebViewHelper(activity, x5View, activity.progressBar, activity);
                    x5View.setWebViewClient(new BrowserClient(0, activity));
                    x5View.setOnLongClickListener(new ImageLongClickHandler(activity, x5View));
                    x5View.setDownloadListener(new ShellLink(activity));
                } else {
                    new BrowserView(activity, systemView, activity.progressBar, activity);
                    systemView.setWebViewClient(new PageWebViewClient(0, activity));
                    systemView.setOnLongClickListener(new LinkLongClickHandler(activity, systemView));
                    systemView.setDownloadListener(new ShellBridge(activity));
                }
                // When a start page is configured, the home address is not loaded at this point.
                if (!BrowserConfig.showStartPage) {
                    activity.loadHomeUrl();
                }
                return;
            }
            // Any other what code goes to Handler's default handling, which does nothing.
            default:
                super.handleMessage(message);
        }
    }
}
