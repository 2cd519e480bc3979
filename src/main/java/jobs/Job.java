/*
 * Immutable holder of a job's numeric id, as tracked by JobTracker.
 */
package jobs;

public final class Job {
    public final int id;

    public Job(int id) {
        this.id = id;
    }
}
