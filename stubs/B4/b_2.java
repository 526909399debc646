// Stand-in for b_2, an obfuscated Play services class (the wrapper through which objects cross to
// the maps service; its served counterpart carries other names): a wrapped object.
package B4;

/** A wrapped object handed to the maps service. */
public interface b_2 {
}
