/*
 * Delivers posted event objects to subscriber methods, with every delivery made on the main
 * thread. register maps the parameter type of each onEvent method to a set of Subscription
 * records. post walks the event's class chain and queues one PendingPost for each matching
 * subscription. It then drains that queue unless a drain is already running on this thread.
 * unregister flags subscriptions inactive, so queued posts for them are skipped at drain time.
 */
package eventbus;

import android.os.Handler;
import android.os.Looper;

import events.BaseEventBus;
import events.NoSubscriberEvent;
import events.Subscription;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

public final class EventBus extends BaseEventBus {
    public static EventBus instance;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the shared bus lazily; the second null check inside the class lock keeps two racing
     * threads from each building one.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribes each public one-argument onEvent method of the subscriber to its argument's
     * event type.
     */
    public void register(Object subscriber) {
        for (Method method : subscriber.getClass().getMethods()) {
            // getMethods lists public methods, including inherited ones; bridge methods are
            // skipped so a generic override is not subscribed a second time under its erased
            // parameter type.
            if (method.getName().equals("onEvent") && method.getParameterTypes().length == 1 && !method.isBridge()) {
                Class<?> type = method.getParameterTypes()[0];
                CopyOnWriteArraySet<Subscription> set = subscriptionsByEventType.get(type);
                if (set == null) {
                    // putIfAbsent followed by a fresh get means concurrent registrations for a new
                    // type all add to the same set, whichever thread created it.
                    subscriptionsByEventType.putIfAbsent(type, new CopyOnWriteArraySet<Subscription>());
                    set = subscriptionsByEventType.get(type);
                }
                set.add(new Subscription(subscriber, method));
            }
        }
    }

    /**
     * Removes every subscription of the subscriber; events already queued for it are dropped.
     */
    public void unregister(Object subscriber) {
        for (CopyOnWriteArraySet<Subscription> set : subscriptionsByEventType.values()) {
            for (Subscription subscription : set) {
                // Matching is by identity, not equals. Removing while iterating is allowed because
                // a CopyOnWriteArraySet iterator walks a snapshot.
                if (subscription.subscriber == subscriber) {
                    subscription.active = false;
                    set.remove(subscription);
                }
            }
        }
    }

    // Dispatches on the main thread; calls from other threads are re-posted there.
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            boolean dispatched = false;

            if (event == null) throw new NullPointerException("Event to post must not be null.");
            postTracker.onPost(this);
            Class<?> cls = event.getClass();
            Set<Class<?>> types = eventTypesCache.get(cls);
            if (types == null) {
                // the event class and all its superclasses
                LinkedList queue = new LinkedList();
                types = new HashSet();
                queue.add(cls);
                while (!queue.isEmpty()) {
                    // Interfaces are never added, so an onEvent taking an interface type is not
                    // matched; posting an ArrayList collects ArrayList, AbstractList,
                    // AbstractCollection and Object.
                    Class<?> pop = (Class) queue.remove(0);
                    types.add(pop);
                    pop = pop.getSuperclass();
                    if (pop != null) {
                        queue.add(pop);
                    }
                }
                Set<Class<?>> cached = eventTypesCache.putIfAbsent(cls, types);
                if (cached != null) {
                    types = cached;
                }
            }
            for (Class cls2 : types) {
                Set set = (Set) subscriptionsByEventType.get(cls2);
                if (set != null && !set.isEmpty()) {
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        ((ConcurrentLinkedQueue) queuedEvents.get()).offer(new BaseEventBus.PendingPost(event, (Subscription) it.next()));
                    }
                    dispatched = true;
                }
            }
            // An event nobody receives is wrapped in a NoSubscriberEvent and posted; the
            // instanceof test stops an unreceived NoSubscriberEvent from wrapping itself again.
            // This nested post runs before the posting flag is set below, so it drains on its own.
            if (!(dispatched || (event instanceof NoSubscriberEvent))) {
                post(new NoSubscriberEvent(this, event));
            }
            ThreadLocal threadLocal = posting;
            // When a subscriber posts from inside onEvent the flag is already set, so the new
            // event is only queued and is delivered by the outer loop after the current handler
            // returns, in FIFO order.
            if (!((Boolean) threadLocal.get()).booleanValue()) {
                threadLocal.set(Boolean.TRUE);
                try {
                    ConcurrentLinkedQueue concurrentLinkedQueue = (ConcurrentLinkedQueue) queuedEvents.get();
                    while (true) {
                        BaseEventBus.PendingPost pendingPost = (BaseEventBus.PendingPost) concurrentLinkedQueue.poll();
                        if (pendingPost != null) {
                            Subscription subscription = pendingPost.subscription;
                            if (subscription.active) {
                                BaseEventBus.invokeSubscriber(pendingPost.event, subscription);
                            }
                        } else {
                            return;
                        }
                    }
                } finally {
                    threadLocal.set(Boolean.FALSE);
                }
            }
        } else {
            // Off the main thread nothing is queued here: the event goes to the main looper and is
            // posted again through the singleton, so delivery is asynchronous for the caller.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post(event);
                }
            });
        }
    }
}
