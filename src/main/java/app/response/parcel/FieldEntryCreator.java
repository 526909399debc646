package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

/**
 * Rebuilds an ItemResponse from id 1 (int), id 2 (string) and id 3 (nested JsonField).
 */
public final class FieldEntryCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        JsonResponse.JsonField jsonField = null;
        String aString = null;
        int one = 0;
        int end = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char aIntValue = (char) readInt;
            if (aIntValue == 1) {
                one = ParcelReader.readInt(readInt, parcel);
            } else if (aIntValue == 2) {
                aString = ParcelReader.readString(readInt, parcel);
            } else if (aIntValue != 3) {
                ParcelReader.skipField(readInt, parcel);
            } else {
                jsonField = (JsonResponse.JsonField<?, ?>) ParcelReader.readParcelable(parcel, readInt, JsonResponse.JsonField.CREATOR);
            }
        }
        ParcelReader.checkEnd(end, parcel);
        // Fields missing from the parcel reach the constructor as null or 0.
        ItemResponse aItemResponse = new ItemResponse(jsonField, aString, one);
        return aItemResponse;
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ItemResponse[i];
    }
}
