// Stand-in for the persistence library's database base class under its shrunk member names
// (b: assert not on the main thread, c: begin transaction, n: mark successful, j: end transaction,
// k: run a query).
package G1;

import android.database.Cursor;
import android.os.CancellationSignal;

public abstract class j_2 {

    public abstract void b();

    public abstract void c();

    public abstract void n();

    public abstract void j();

    public abstract Cursor k(l_2 query, CancellationSignal signal);
}
