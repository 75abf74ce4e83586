/*
 * Immutable pairing of an owner object and an int code, both fixed at construction and read
 * directly by the running job.
 */
package app.callback;

/**
 * Handle that ties a running job to the object that owns it. The job reads the owner back through
 * target, for example to see whether an import was cancelled, or which screen a sampler load
 * delivers to; code tells the owner's jobs apart.
 */
public final class ActionRunnable {

    public final Object target;
    public final int code;

    public ActionRunnable(Object target, int code) {
        this.target = target;
        this.code = code;
    }
}
