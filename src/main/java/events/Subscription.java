/*
 * Pairs a subscriber object with one of its methods for reflective calls. active is volatile, so a
 * flag cleared on one thread is seen by the threads that deliver.
 */
package events;

import java.lang.reflect.Method;

/**
 * One subscriber method registered for an event type: the object, the method that takes the
 * event, and whether it still receives events (a post already queued is dropped once inactive).
 */
public final class Subscription {
    public final Object subscriber;
    public final Method method;
    public volatile boolean active = true;

    public Subscription(Object subscriber, Method method) {
        this.subscriber = subscriber;
        this.method = method;
    }
}
