/*
 * Rebuilds a GroupResponse from a tagged Parcel. Id 1 holds an int, id 2 a String and id 3 a typed
 * list of ItemResponse. Other ids are skipped, and a repeated id keeps the last value read.
 */
package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import java.util.ArrayList;

public final class ItemListCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        ArrayList array = null;
        String string = null;
        int one = 0;
        int end = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int two = parcel.readInt();
            char aCharacterValue = (char) two;
            if (aCharacterValue == 1) {
                one = ParcelReader.readInt(two, parcel);
            } else if (aCharacterValue == 2) {
                string = ParcelReader.readString(two, parcel);
            } else if (aCharacterValue != 3) {
                ParcelReader.skipField(two, parcel);
            } else {
                array = ParcelReader.readTypedList(parcel, two, ItemResponse.CREATOR);
            }
        }
        ParcelReader.checkEnd(end, parcel);
        // The constructor takes the values in id order. Missing ids leave 0 for the int and null
        // for the String and the list.
        return new GroupResponse(one, string, array);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new GroupResponse[i];
    }
}
