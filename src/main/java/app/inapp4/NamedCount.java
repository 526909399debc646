/*
 * Immutable pair of a name and an int count, both set once in the constructor.
 */
package app.inapp4;

public final class NamedCount {

    public final String name;
    public final int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
