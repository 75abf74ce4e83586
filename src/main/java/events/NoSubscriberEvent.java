/*
 * Keeps the bus and the undelivered event, so a listener for this event can report or handle it.
 */
package events;

/**
 * Posted by an event bus when an event found no subscriber for its class or any superclass.
 */
public final class NoSubscriberEvent {
    public final BaseEventBus eventBus;
    public final Object originalEvent;

    public NoSubscriberEvent(BaseEventBus eventBus, Object originalEvent) {
        this.eventBus = eventBus;
        this.originalEvent = originalEvent;
    }
}
