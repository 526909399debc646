package components;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A set whose values come from providers. Until {@link #values} is set, added providers wait in
 * {@link #providers}; after that each added provider is resolved at once (EventRunnable, type 0).
 * Callers lock on the set around the check and the add.
 */
public final class LazySet {
    /** The resolved values; null while the set is not yet resolved. */
    public volatile Set<Object> values;

    /** Providers added before the set was resolved. */
    public final Set<Object> providers = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
}
