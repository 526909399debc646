// Stand-in for a media source of a bundled player library (Media3, not identified more closely):
// its listener.
package app.source;

public interface Source {

    interface Listener {
    }
}
