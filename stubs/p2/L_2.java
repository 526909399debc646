// Stand-in for the work library's tag table access (shrunk names): a inserts a tag row, b reads
// the tags of one work id.
package p2;

import java.util.List;

public interface L_2 {

    void a(K_2 tag);

    List<String> b(String workSpecId);
}
