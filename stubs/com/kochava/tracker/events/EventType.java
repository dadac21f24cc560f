// Stand-in for Kochava's standard event types (com.kochava.tracker.events.EventType).
package com.kochava.tracker.events;

public enum EventType {
    PURCHASE
}
