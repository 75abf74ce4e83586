/*
 * Generic two-type conversion contract that takes an Options argument.
 */
package app.encode;

/**
 * Turns a value of type T into one of type R for the given options; null when it can't.
 */
public interface ConvertFunction<T, R> {

    R convert(T input, Options options);
}
