package components;

/**
 * A provider whose delegate is given once, later (TaskRunnable, type 0): until then
 * {@link #delegate} is {@link #EMPTY} and {@link #handler} holds what waits for the delegate.
 */
public final class OptionalProvider {
    /** The delegate of a provider that was not given one yet. */
    public static final Object EMPTY = new Object();

    /** What waits for the delegate; null once it was given. */
    public Object handler;

    public volatile Object delegate = EMPTY;
}
