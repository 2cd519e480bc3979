package events;

// An event queued in a Registry and posted on the bus (DispatchTask 6).
public class Event {
}
