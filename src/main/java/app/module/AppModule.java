package app.module;

/**
 * Module whose implementations are loaded by class name through {@link ModuleLoader}.
 * Implementations need a no-arg constructor.
 */
@Deprecated
public interface AppModule {
    /**
     * Neither method declares checked exceptions, so implementations must report failures as
     * unchecked exceptions.
     */
    void start();

    void stop();
}
