/*
 * An element type, stored under the single Key.INSTANCE, that wraps a Resumable; DispatcherHolder
 * uses it to move a resume onto a thread.
 */
package taskcontext;

/**
 * Context element that wraps each Resumable of its context, for example to resume it on
 * another thread.
 */
public interface Interceptor extends TaskContext.Element {

    Resumable interceptResumable(Resumable resumable);

    final class Key implements TaskContext.Key<Interceptor> {
        public static final Key INSTANCE = new Key();

        private Key() {
        }
    }
}
