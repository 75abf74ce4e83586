/*
 * Used when a child's context is built by folding the parent's context. Elements that are not
 * Copyable pass through unchanged. Copyable ones are copied and, when leftOver holds an element
 * under the same key, merged with it.
 */
package tasks;

import runtime.ValueRef;
import taskcontext.TaskContext;

/**
 * Fold step that builds a child's context: plain elements are kept, copyable ones are copied and
 * merged with the element of the same key waiting in leftOver, which is then taken out of it.
 */
public final class ContextMerger implements TaskContext.FoldOperation {

    public final ValueRef<Object> leftOver;

    public ContextMerger(ValueRef<Object> leftOver) {
        this.leftOver = leftOver;
    }

    @Override
    public Object apply(Object accumulated, TaskContext.Element element) {
        TaskContext context = (TaskContext) accumulated;
        if (!(element instanceof HasCopyableFold.Copyable)) {
            return context.plus(element);
        }
        TaskContext waiting = (TaskContext) leftOver.value;
        // The raw Key cast lets a wildcard key be passed to the generic get.
        TaskContext.Element other = waiting.get((TaskContext.Key) element.getKey());
        HasCopyableFold.Copyable copy = ((HasCopyableFold.Copyable) element).copyForChild();
        if (other == null) {
            return context.plus(copy);
        }
        // Taking the matched element out of leftOver means each waiting element is merged at most
        // once.
        leftOver.value = waiting.minusKey(element.getKey());
        return context.plus(copy.mergeForChild(other));
    }
}
