// Stand-in for the app's shrunk copy of the maps library's projection handle (no registry serves
// that copy): it holds the projection delegate that the map plug-in queries.
package app.loaders;

/** The projection of one map: the delegate ({@link #delegate}) that answers the queries. */
public final class ClassLoaderHolder {

    public final Object delegate;

    public ClassLoaderHolder(Object delegate) {
        this.delegate = delegate;
    }
}
