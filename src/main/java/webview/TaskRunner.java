/*
 * Gives the app one shared executor with a single worker thread, so tasks passed to execute run in
 * the order they were handed in and never two at once.
 */
package webview;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs background work, one task after another, on a single thread.
public final class TaskRunner {
    public static TaskRunner instance;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so two threads arriving together before the first call still end up sharing one
     * instance and one worker thread.
     */
    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
