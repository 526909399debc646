/*
 * Holds one class's field mappings as a parcelable value: version, class name and ItemResponse
 * list, written under ids 1 to 3.
 */
package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.ParcelWriter;
import app.parcel.ParcelableObject;
import java.util.ArrayList;

/** The field mappings of one response class (ids 1 version, 2 class name, 3 mappings). */
public final class GroupResponse implements ParcelableObject {

    /**
     * The cast goes through the raw Creator type, so the compiler does not tie ItemListCreator's
     * output to GroupResponse.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Parcelable.Creator<GroupResponse> CREATOR = (Parcelable.Creator) new ItemListCreator();

    public final int versionCode;
    public final String className;
    public final ArrayList<ItemResponse> items;

    public GroupResponse(int versionCode, String className, ArrayList<ItemResponse> items) {
        this.versionCode = versionCode;
        this.className = className;
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The start position is handed to finishObjectHeader, so every field write must stay
        // between these two calls.
        int start = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, versionCode);
        ParcelWriter.writeString(dest, 2, className, false);
        ParcelWriter.writeTypedList(dest, 3, items, false);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
