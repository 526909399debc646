/*
 * Defers building a log line that reports whether a request can be processed in the current state.
 */
package app.support;

import kotlin.jvm.functions.Function0;

final public class RequestStateLogMessage implements Function0<Object> {

    public final boolean value;

    public RequestStateLogMessage(boolean canProcess) {
        this.value = canProcess;
    }

    @Override
    public final Object invoke() {
        // The boolean prints as true or false, for example "... can process request? true".
        return "Core_Utils canProcessRequestInCurrentState() : can process request? " + value;
    }
}
