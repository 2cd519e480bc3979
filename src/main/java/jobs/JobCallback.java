/*
 * Single callback that is told which job finished; JobTracker.Host holds one.
 */
package jobs;

public interface JobCallback {
    void onFinished(Job job);
}
