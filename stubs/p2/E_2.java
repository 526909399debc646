// Stand-in for the work library's prepared statement of the tag table (shrunk name), made for one
// database; kind 1 is the delete of a work id's tags.
package p2;

import androidx.room.RoomDatabase;

public final class E_2 {

    public final RoomDatabase database;
    public final int kind;

    public E_2(RoomDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
