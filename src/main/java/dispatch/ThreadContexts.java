/*
 * Brackets a task's run with thread-bound context values. update collects every Element in the
 * context, installs each value and returns the pairs needed to undo them; restore later undoes
 * them. restore must be given the exact value that update returned.
 */
package dispatch;

import java.util.ArrayList;

import taskcontext.TaskContext;

/**
 * Installs a task's thread-bound context elements on the current thread while it runs, and puts
 * the previous values back afterwards.
 */
public final class ThreadContexts {

    /**
     * Returned by update when the context has no thread-bound elements.
     */
    public static final Object NO_ELEMENTS = new Object();

    private ThreadContexts() {
    }

    /**
     * A context element with a value tied to the running thread.
     */
    public interface Element extends TaskContext.Element {
        /**
         * Installs this element's value and returns the value it replaced.
         */
        Object updateThreadContext(TaskContext context);

        void restoreThreadContext(TaskContext context, Object oldState);
    }

    /**
     * Installs the thread-bound elements of context. countOrElement is the value a previous call
     * cached for this context, or null. Returns what restore needs, or NO_ELEMENTS.
     */
    public static Object update(TaskContext context, Object countOrElement) {
        final ArrayList<Element> elements = new ArrayList<>();
        // fold visits every element; the accumulator is unused, and only the thread-bound elements
        // are gathered.
        context.fold(null, new TaskContext.FoldOperation() {
            @Override
            public Object apply(Object accumulated, TaskContext.Element element) {
                if (element instanceof Element) {
                    elements.add((Element) element);
                }
                return null;
            }
        });
        if (elements.isEmpty()) {
            return NO_ELEMENTS;
        }
        // States are stored flat as element and old value pairs, so two elements give [e0, old0,
        // e1, old1].
        Object[] states = new Object[elements.size() * 2];
        for (int i = 0; i < elements.size(); i++) {
            states[i * 2] = elements.get(i);
            states[i * 2 + 1] = elements.get(i).updateThreadContext(context);
        }
        return states;
    }

    /**
     * Puts back what update replaced, in reverse order.
     */
    public static void restore(TaskContext context, Object oldState) {
        // Anything that is not an array from update, including null, is ignored.
        if (oldState == NO_ELEMENTS || !(oldState instanceof Object[])) {
            return;
        }
        Object[] states = (Object[]) oldState;
        // Walking back from the last pair undoes the installs in reverse, so with two elements e1
        // is restored before e0. A later install therefore cannot leave its value over an earlier
        // one.
        for (int i = states.length / 2 - 1; i >= 0; i--) {
            ((Element) states[i * 2]).restoreThreadContext(context, states[i * 2 + 1]);
        }
    }
}
