// Stand-in for the session settings handed with a session change in a bundled player library
// (Media3, not identified more closely).
package app.player;

public class BridgeConfig {
}
