/*
 * Rebuilds an ItemResponse from a tagged Parcel. Id 1 holds an int version code, id 2 a String key
 * and id 3 a nested JsonField read with its CREATOR. Other ids are skipped, and the low 16 bits of
 * each header pick the id.
 */
package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class FieldEntryCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        JsonResponse.JsonField jsonField = null;
        String key = null;
        int versionCode = 0;
        int end = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId == 1) {
                versionCode = ParcelReader.readInt(readInt, parcel);
            } else if (fieldId == 2) {
                key = ParcelReader.readString(readInt, parcel);
            } else if (fieldId != 3) {
                ParcelReader.skipField(readInt, parcel);
            } else {
                jsonField = (JsonResponse.JsonField<?, ?>) ParcelReader.readParcelable(parcel, readInt, JsonResponse.JsonField.CREATOR);
            }
        }
        ParcelReader.checkEnd(end, parcel);
        // Missing ids leave versionCode at 0 and key or jsonField at null. The constructor takes
        // the field, the key and then the version, the reverse of their id order.
        return new ItemResponse(jsonField, key, versionCode);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ItemResponse[i];
    }
}
