/*
 * Holds the field mappings of every class a response uses, plus the name of its root class, as a
 * parcelable value of GroupResponse entries.
 */
package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.ParcelWriter;
import app.parcel.ParcelableObject;
import java.util.ArrayList;

/** The field mappings of every class a response uses, and its root class (ids 1 version, 2 classes, 3 root class name). */
public final class ListResponse implements ParcelableObject {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Parcelable.Creator<ListResponse> CREATOR = (Parcelable.Creator) new ResponseListCreator();

    public final int versionCode;
    public final String rootClassName;
    public final ArrayList<GroupResponse> groups;

    /**
     * The constructor takes the root class name before the groups, yet writeToParcel writes the
     * groups as id 2 and the name as id 3; the ids, not the argument order, fix the parcel layout.
     */
    public ListResponse(int versionCode, String rootClassName, ArrayList<GroupResponse> groups) {
        this.versionCode = versionCode;
        this.rootClassName = rootClassName;
        this.groups = groups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, versionCode);
        ParcelWriter.writeTypedList(dest, 2, groups, false);
        ParcelWriter.writeString(dest, 3, rootClassName, false);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
