// Stand-in for Kochava's events (com.kochava.tracker.events.Event): built, then sent to the
// tracker, which records them.
package com.kochava.tracker.events;

import com.kochava.tracker.Tracker;

public final class Event {
    /** Null for an event built by name. */
    public final EventType eventType;
    public String name;
    /** Null unless a price was set. */
    public Double price;

    private Event(EventType eventType, String name) {
        this.eventType = eventType;
        this.name = name;
    }

    public static Event buildWithEventName(String eventName) {
        return new Event(null, eventName);
    }

    public static Event buildWithEventType(EventType eventType) {
        return new Event(eventType, null);
    }

    public Event setName(String name) {
        this.name = name;
        return this;
    }

    public Event setPrice(double price) {
        this.price = price;
        return this;
    }

    public void send() {
        Tracker.getInstance().sentEvents.add(this);
    }
}
