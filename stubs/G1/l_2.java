// Stand-in for the persistence library's pooled query under its shrunk member names
// (p: acquire with the SQL and its argument count, g: bind a string, s: release).
package G1;

public final class l_2 {

    public final String sql;
    public final Object[] args;

    private l_2(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static l_2 p(int argCount, String sql) {
        return new l_2(sql, argCount);
    }

    /** Binds [value] to the 1-based argument [index]. */
    public void g(int index, String value) {
        args[index - 1] = value;
    }

    public void s() {
        java.util.Arrays.fill(args, null);
    }
}
