/*
 * A waiting computation with a context, completed through resumeWith.
 */
package taskcontext;

/**
 * Something waiting for a result: it is resumed once with a value, or with a kotlin.Result
 * failure.
 */
public interface Resumable<T> {

    TaskContext getContext();

    void resumeWith(Object result);
}
