// Stand-in for the app's shrunk copy of the maps library's camera update (no registry serves that
// copy): it holds the wrapped update object that the map moves its camera with.
package app.holders;

/** A camera update: the wrapped update object ({@link #value}). */
public final class ValueHolder {

    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
