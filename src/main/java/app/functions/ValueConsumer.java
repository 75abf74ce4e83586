package app.functions;

/**
 * Marks a helper that is handed values one at a time by an observer list or a filter; the
 * receiving methods are those of the interfaces it also implements.
 */
public interface ValueConsumer {
}
