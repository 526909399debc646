// Stand-in for b_2, an obfuscated supplier interface of Play services (its served counterpart
// carries other names).
package W3;

/** Supplies a value. */
public interface b_2 {
    Object get();
}
