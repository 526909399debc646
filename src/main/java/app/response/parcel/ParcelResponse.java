/*
 * Holds a response as raw parcelled field data alongside the ListResponse mappings that say how to
 * read it, and writes both under ids 1 to 3.
 */
package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.ParcelWriter;
import app.parcel.ParcelableObject;
import java.util.ArrayList;

/** A response kept as its parcelled field data with the mappings that describe it (ids 1 version, 2 data, 3 mappings). */
public final class ParcelResponse implements ParcelableObject {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Parcelable.Creator<ParcelResponse> CREATOR = (Parcelable.Creator) new ParcelDataCreator();

    public final int versionCode;
    /**
     * A Parcel, not a decoded object: the field values stay in parcel form, and writeToParcel
     * embeds them through writeParcel.
     */
    public final Parcel data;
    public final ListResponse fieldMappings;

    public ParcelResponse(int versionCode, Parcel data, ListResponse fieldMappings) {
        this.versionCode = versionCode;
        this.data = data;
        this.fieldMappings = fieldMappings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, versionCode);
        ParcelWriter.writeParcel(dest, 2, data, false);
        // The mappings go in as a nested parcelable, with the caller's flags passed on.
        ParcelWriter.writeParcelable(dest, 3, fieldMappings, flags, false);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
