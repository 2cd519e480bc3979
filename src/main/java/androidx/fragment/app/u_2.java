package androidx.fragment.app;

// A fragment handed to a Registry entry (DispatchTask 4).
public class u_2 {
}
