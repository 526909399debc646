/*
 * Rebuilds a JsonResponse.JsonField from a Parcel written as a sequence of tagged fields. It reads
 * the object header to find where the object ends, then reads one field header at a time,
 * dispatches on the field id and checks the end position before building the field. Ids may come
 * in any order. A missing id leaves its default of 0, false or null, a repeated id keeps its last
 * value and an unknown id is skipped.
 */
package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.converter.FieldConverter;
import app.parcel.ParcelReader;

public final class FieldCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        int one = 0;
        String two = null;
        FieldConverter three = null;
        int four = 0;
        boolean five = false;
        int six = 0;
        boolean seven = false;
        int eight = 0;
        String nine = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps only the low 16 bits as the id, so a header of 0x00050003
            // selects id 3, while the full int still goes to the reader. The case labels '\b' and
            // '\t' are ids 8 and 9.
            switch ((char) readInt) {
                case 1:
                    one = ParcelReader.readInt(readInt, parcel);
                    break;
                case 2:
                    four = ParcelReader.readInt(readInt, parcel);
                    break;
                case 3:
                    five = ParcelReader.readBoolean(readInt, parcel);
                    break;
                case 4:
                    six = ParcelReader.readInt(readInt, parcel);
                    break;
                case 5:
                    seven = ParcelReader.readBoolean(readInt, parcel);
                    break;
                case 6:
                    two = ParcelReader.readString(readInt, parcel);
                    break;
                case 7:
                    eight = ParcelReader.readInt(readInt, parcel);
                    break;
                case '\b':
                    nine = ParcelReader.readString(readInt, parcel);
                    break;
                case '\t':
                    three = ParcelReader.readParcelable(parcel, readInt, FieldConverter.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(readInt, parcel);
                    break;
            }
        }
        ParcelReader.checkEnd(end, parcel);
        // The arguments are passed in id order, 1 through 9, which is why the local names one to
        // nine appear out of sequence here.
        return new JsonResponse.JsonField<>(one, four, five, six, seven, two, eight, nine, three);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new JsonResponse.JsonField[i];
    }
}
