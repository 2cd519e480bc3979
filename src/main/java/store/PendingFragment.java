package store;

// A fragment handed to a Registry entry (DispatchTask 4).
public class PendingFragment {
}
