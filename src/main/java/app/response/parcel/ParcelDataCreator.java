/*
 * Rebuilds a ParcelResponse from a tagged Parcel. Id 1 holds an int, id 2 a raw nested Parcel
 * given as a byte length followed by its bytes, and id 3 a ListResponse. Other ids are skipped.
 */
package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class ParcelDataCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        ListResponse listResponse = null;
        int one = 0;
        Parcel two = null;
        while (parcel.dataPosition() < end) {
            int three = parcel.readInt();
            char aCharValue = (char) three;
            if (aCharValue == 1) {
                one = ParcelReader.readInt(three, parcel);
            } else if (aCharValue == 2) {
                // Id 2 starts with a byte length. A length of 0 makes the nested parcel null, and
                // nothing is copied.
                int four = ParcelReader.readSize(three, parcel);
                int five = parcel.dataPosition();
                if (four == 0) {
                    two = null;
                } else {
                    // copy the nested parcel bytes and skip past them
                    two = Parcel.obtain();
                    two.appendFrom(parcel, five, four);
                    // Setting the position to the start plus the length leaves the reader right
                    // after the nested bytes, so they are not read as field headers: start 40 with
                    // length 24 resumes at 64. The obtained Parcel goes to ParcelResponse and is
                    // not recycled here.
                    parcel.setDataPosition(five + four);
                }
            } else if (aCharValue != 3) {
                ParcelReader.skipField(three, parcel);
            } else {
                listResponse = ParcelReader.readParcelable(parcel, three, ListResponse.CREATOR);
            }
        }
        ParcelReader.checkEnd(end, parcel);
        return new ParcelResponse(one, two, listResponse);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ParcelResponse[i];
    }
}
