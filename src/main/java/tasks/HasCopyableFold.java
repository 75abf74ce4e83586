/*
 * A stateless fold step: folding a context from Boolean.FALSE yields true once any element is
 * Copyable. Copyable elements supply a copy per child and merge with the child's own element of
 * the same key.
 */
package tasks;

import taskcontext.TaskContext;

/**
 * Fold step that tells whether a context holds an element that must be copied into child tasks.
 */
public final class HasCopyableFold implements TaskContext.FoldOperation {

    public static final HasCopyableFold INSTANCE = new HasCopyableFold();

    /**
     * A context element that each child task gets its own copy of.
     */
    public interface Copyable extends TaskContext.Element {
        Copyable copyForChild();

        /**
         * Merges this element with the one of the same key the child brings along.
         */
        TaskContext mergeForChild(TaskContext.Element overwriting);
    }

    private HasCopyableFold() {
    }

    @Override
    public Object apply(Object accumulated, TaskContext.Element element) {
        // The accumulated value must be a Boolean, since null fails on unboxing.
        return ((Boolean) accumulated) || element instanceof Copyable;
    }
}
