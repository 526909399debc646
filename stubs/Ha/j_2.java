// Stand-in for j_2, the obfuscated name under which Flutter plug-in code in the tree uses
// MethodCall of the Flutter embedding (no registry serves it): the method name and its arguments.
package Ha;

/** A method call: name (a) and arguments (b). */
public final class j_2 {
    public final String a;
    public final Object b;

    public j_2(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }
}
