// Stand-in for z1_2, an obfuscated Play services measurement class (its served counterpart
// carries other names); only passed along, never called.
package N4;

/** A measurement component passed to a wrapper. */
public class z1_2 {
}
