/*
 * Rebuilds a ListResponse from a tagged Parcel. Id 1 holds an int, id 2 a typed list of
 * GroupResponse and id 3 a String. Other ids are skipped, and missing ids keep 0 or null.
 */
package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import java.util.ArrayList;

public final class ResponseListCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        String string = null;
        int i = 0;
        int end = ParcelReader.readObjectHeader(parcel);
        ArrayList list = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId == 1) {
                i = ParcelReader.readInt(readInt, parcel);
            } else if (fieldId == 2) {
                list = ParcelReader.readTypedList(parcel, readInt, GroupResponse.CREATOR);
            } else if (fieldId != 3) {
                ParcelReader.skipField(readInt, parcel);
            } else {
                string = ParcelReader.readString(readInt, parcel);
            }
        }
        ParcelReader.checkEnd(end, parcel);
        // Here id 2 is the list and id 3 the String, the reverse of ItemListCreator. The
        // constructor still takes the int, then the String, then the list.
        return new ListResponse(i, string, list);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ListResponse[i];
    }
}
