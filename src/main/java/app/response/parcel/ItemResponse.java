/*
 * Holds one field mapping as a parcelable value, pairing an output key with its
 * JsonResponse.JsonField, which is written as a nested parcelable.
 */
package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.ParcelWriter;
import app.parcel.ParcelableObject;
import java.util.ArrayList;

/** One field mapping: the output name and its field (ids 1 version, 2 key, 3 field). */
public final class ItemResponse implements ParcelableObject {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Parcelable.Creator<ItemResponse> CREATOR = (Parcelable.Creator) new FieldEntryCreator();

    public final int versionCode;
    public final String key;
    public final JsonResponse.JsonField<?, ?> field;

    /**
     * Parameters come in reverse order of their parcel ids (field, key, then version), while
     * writeToParcel writes version, key, then field.
     */
    public ItemResponse(JsonResponse.JsonField<?, ?> field, String key, int versionCode) {
        this.versionCode = versionCode;
        this.key = key;
        this.field = field;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, versionCode);
        ParcelWriter.writeString(dest, 2, key, false);
        // The caller's flags are passed on unchanged to the nested JsonField write.
        ParcelWriter.writeParcelable(dest, 3, field, flags, false);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
