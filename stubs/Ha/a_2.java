// Stand-in for a_2, the obfuscated name under which Flutter plug-in code in the tree uses
// BasicMessageChannel.Reply of the Flutter embedding (no registry serves it).
package Ha;

/** Delivers a reply to a channel message. */
public interface a_2<T> {
    /** Sends the reply. */
    void e(T reply);
}
