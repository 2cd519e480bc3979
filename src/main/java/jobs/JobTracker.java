/*
 * active holds the ids of running jobs, and the set collapses duplicates; Host carries the one
 * callback, which is null until assigned.
 */
package jobs;

import java.util.HashSet;
import java.util.Set;

// The jobs under way and whom to tell when one finishes (DispatchTask 5).
public final class JobTracker {
    public final Host host;
    public final Set<Integer> active = new HashSet<>();

    public JobTracker(Host host) {
        this.host = host;
    }

    public static final class Host {
        public JobCallback callback;
    }
}
