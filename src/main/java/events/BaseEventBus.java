/*
 * Shared state and a delivery helper for event buses that call subscribers by reflection.
 * Subscriptions are grouped by event class in copy-on-write sets, so iterating during delivery
 * sees a fixed snapshot while subscribers are added or removed. Per-thread queues and posting
 * flags let each thread collect its own pending posts apart from other threads. invokeSubscriber
 * unwraps reflection failures, so posters see the subscriber's own exception.
 */
package events;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * State of an event bus: the subscriptions by event type, the cached class hierarchy of each
 * posted event class, and each thread's queue of pending posts with its "delivering" flag.
 * Subclasses do the posting; invokeSubscriber calls a subscriber's method with an event.
 */
public abstract class BaseEventBus {
    public final PostTracker postTracker = new PostTracker();
    /**
     * Caches, for each posted class, the set of types it is delivered as, so the hierarchy is
     * walked once per class.
     */
    public final ConcurrentHashMap<Class<?>, Set<Class<?>>> eventTypesCache = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Class<?>, CopyOnWriteArraySet<Subscription>> subscriptionsByEventType = new ConcurrentHashMap<>();
    /**
     * initialValue gives every thread its own empty queue on first use, so no thread sees another
     * thread's pending posts.
     */
    public final ThreadLocal<ConcurrentLinkedQueue<PendingPost>> queuedEvents = new ThreadLocal<ConcurrentLinkedQueue<PendingPost>>() {
        @Override
        protected ConcurrentLinkedQueue<PendingPost> initialValue() {
            return new ConcurrentLinkedQueue<>();
        }
    };
    public final ThreadLocal<Boolean> posting = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return Boolean.FALSE;
        }
    };

    /**
     * Calls the subscription's method on its subscriber with the event. An exception thrown by
     * the subscriber goes on to the poster.
     */
    public static void invokeSubscriber(Object event, Subscription subscription) {
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Unchecked exceptions and errors are rethrown unchanged; only checked ones are
            // wrapped, with the subscriber and event classes in the message.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Subscriber " + subscription.subscriber.getClass() + " failed on " + event.getClass(), cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Subscriber method not accessible: " + subscription.method, e);
        }
    }

    /**
     * An event waiting in a thread's queue for delivery to one subscription.
     */
    public static final class PendingPost {
        public final Object event;
        public final Subscription subscription;

        public PendingPost(Object event, Subscription subscription) {
            this.event = event;
            this.subscription = subscription;
        }
    }

    /**
     * Counts the events posted to a bus.
     */
    public static final class PostTracker {
        public long postCount;

        public void onPost(BaseEventBus bus) {
            postCount++;
        }
    }
}
