/*
 * Captures process-wide handles when the application starts: the context, a main-thread Handler
 * and the main thread's id. All are static so any class can reach them.
 */
package browser.app.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InitApplication extends Application {
    public static Context instance;
    public static Handler mainHandler;
    public static int mainThreadId;
    // Set by the page's getSource answer and while a video plays full screen.
    public static boolean enabled;
    // True while a video plays full screen: the back key leaves full screen first.
    public static boolean videoFullscreen;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // Application.onCreate runs on the main thread, so comparing Process.myTid with this value
        // tells whether code is running on that thread.
        mainThreadId = android.os.Process.myTid();
    }
}
