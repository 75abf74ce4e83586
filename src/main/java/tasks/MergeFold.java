/*
 * A singleton fold step that rebuilds a context element by element with plus, putting each
 * Copyable element's copyForChild result in its place. The initial value must be a TaskContext.
 */
package tasks;

import taskcontext.TaskContext;

/**
 * Fold step that adds each element to the accumulated context, copying the copyable ones.
 */
public final class MergeFold implements TaskContext.FoldOperation {

    public static final MergeFold INSTANCE = new MergeFold();

    private MergeFold() {
    }

    @Override
    public Object apply(Object accumulated, TaskContext.Element element) {
        TaskContext context = (TaskContext) accumulated;
        if (element instanceof HasCopyableFold.Copyable) {
            return context.plus(((HasCopyableFold.Copyable) element).copyForChild());
        }
        return context.plus(element);
    }
}
