// Stand-in for the work library's tag row (shrunk name): a tag and the id of the work it marks.
package p2;

public final class K_2 {

    public final String tag;
    public final String workSpecId;

    public K_2(String tag, String workSpecId) {
        this.tag = tag;
        this.workSpecId = workSpecId;
    }
}
