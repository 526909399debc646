// Stand-in for io.flutter.plugin.common.MethodCall of the Flutter embedding (no registry serves
// it): a method name and its arguments.
package io.flutter.plugin.common;

import java.util.Map;

/** A call of a named method with arguments. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument of that key when the arguments are a map; null otherwise. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        return null;
    }
}
