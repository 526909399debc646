/*
 * Holds a converter's version and moves it through a Parcel as a header-delimited object with one
 * field, id 1. convert returns its input unchanged.
 */
package app.converter;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.ParcelReader;
import app.parcel.ParcelWriter;
import app.parcel.ParcelableObject;

/**
 * The parcelled wrapper of a field's value converter. It carries the wrapper version; a field with
 * a converter hands its values through it unchanged.
 */
public final class FieldConverter implements ParcelableObject {

    public final int version;

    public FieldConverter(int version) {
        this.version = version;
    }

    /** The value as the field's output type. */
    public Object convert(Object value) {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The header start is kept so that finishObjectHeader can close the object once its fields
        // are written.
        int start = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, version);
        ParcelWriter.finishObjectHeader(dest, start);
    }

    public static final Parcelable.Creator<FieldConverter> CREATOR = new Parcelable.Creator<FieldConverter>() {
        @Override
        public FieldConverter createFromParcel(Parcel parcel) {
            int end = ParcelReader.readObjectHeader(parcel);
            int version = 0;
            // Reads fields up to the end position taken from the header; if field 1 is absent from
            // the parcel, version stays 0.
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                // The (char) cast keeps the header's low 16 bits, which are compared with id 1 as
                // written by writeToParcel. Other ids are skipped, so unknown fields are
                // tolerated.
                if ((char) header == 1) {
                    version = ParcelReader.readInt(header, parcel);
                } else {
                    ParcelReader.skipField(header, parcel);
                }
            }
            ParcelReader.checkEnd(end, parcel);
            return new FieldConverter(version);
        }

        @Override
        public FieldConverter[] newArray(int size) {
            return new FieldConverter[size];
        }
    };
}
