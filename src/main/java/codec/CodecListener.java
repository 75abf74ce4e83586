/*
 * Progress sink with a cancellation flag, which AudioConverter polls between reads.
 */
package codec;

public interface CodecListener<Source> {
    void notify(int what, Source source);
    boolean isCancelled();
}
