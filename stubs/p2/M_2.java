// Stand-in for the work library's insertion adapter of tag rows (shrunk name): f inserts one row,
// ignoring a duplicate.
package p2;

import androidx.room.RoomDatabase;

public final class M_2 {

    private final RoomDatabase database;

    public M_2(RoomDatabase database) {
        this.database = database;
    }

    public void f(K_2 tag) {
        database.getOpenHelper().getWritableDatabase().execSQL(
            "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)",
            new Object[] {tag.tag, tag.workSpecId});
    }
}
