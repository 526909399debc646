// Stand-in for a state holder of a bundled library (not identified): the current value.
package app.state;

public class StateHolder {
    public Object value;
}
