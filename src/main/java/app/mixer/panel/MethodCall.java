/*
 * Holds a target class with its argument array, storing the array reference as given.
 */
package app.mixer.panel;

public final class MethodCall {
    public final Class<?> targetClass;
    public final Object[] arguments;

    public MethodCall(Class<?> targetClass, Object[] arguments) {
        this.targetClass = targetClass;
        this.arguments = arguments;
    }
}
