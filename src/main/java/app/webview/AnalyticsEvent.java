/*
 * An immutable code plus a settable payload, and receivers branch on the code.
 */
package app.webview;

// A bus message: 33221 a scanned text (data), 332341 a video went full screen.
public final class AnalyticsEvent {
    public final int code;
    public Object data;

    public AnalyticsEvent(int code) {
        this.code = code;
    }
}
