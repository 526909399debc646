// Stand-in for an update event of a bundled player library (Media3, not identified more closely).
package app.registry;

public class Update {
}
