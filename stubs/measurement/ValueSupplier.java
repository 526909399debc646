// Stand-in for the flag-value supplier interface of Play services measurement (an obfuscated
// internal type that no registry serves under this name): a value read on demand.
package measurement;

/** Supplies one flag value when asked. */
public interface ValueSupplier {
    Object get();
}
