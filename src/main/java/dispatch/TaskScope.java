/*
 * Exposes the task context that tasks started from it inherit.
 */
package dispatch;

import taskcontext.TaskContext;

/**
 * Something that starts tasks, and the context they inherit.
 */
public interface TaskScope {

    TaskContext getContext();
}
