/*
 * entries is a raw map keyed by pending key, and events is a first-in, first-out queue. next
 * removes and returns the oldest event, or null when the queue is empty. deliver appends a
 * fragment to whatever list it is given.
 */
package store;

import java.util.HashMap;
import java.util.LinkedList;

import events.Event;

// Pending entries by key and queued events (DispatchTask 4, 6).
public final class Registry {
    public final HashMap entries = new HashMap();
    public final LinkedList<Event> events = new LinkedList<>();
    public final int capacity;

    public Registry(int capacity) {
        this.capacity = capacity;
    }

    public static void deliver(LinkedList list, PendingFragment fragment) {
        list.add(fragment);
    }

    public synchronized Event next() {
        return events.poll();
    }
}
