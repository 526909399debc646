// Stand-in for k0_2, an obfuscated Play services measurement logger (its served counterpart
// carries other names): the log tag it writes under.
package N4;

/** A component logger of measurement. */
public class k0_2 {
    private final String tag;

    public k0_2(String tag) {
        this.tag = tag;
    }

    /** The log tag. */
    public String w() {
        return tag;
    }
}
