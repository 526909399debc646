/*
 * Static pass-throughs to SafeParcelWriter that forward their arguments unchanged. A caller opens
 * an object with beginObjectHeader, writes its id-tagged fields, then closes it with
 * finishObjectHeader, passing the position that beginObjectHeader returned.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import java.util.List;

/**
 * The SafeParcel writer as its Kotlin callers use it: values may be null (skipped unless
 * writeNull is set), which the served writer's parameter annotations do not let Kotlin pass.
 */
public final class ParcelWriter {
    /**
     * The class has only static methods and is never instantiated.
     */
    private ParcelWriter() {}

    /**
     * Returns the position where the header begins; pass it to finishObjectHeader after the last
     * field so the object's length can be filled in.
     */
    public static int beginObjectHeader(Parcel parcel) {
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        SafeParcelWriter.writeInt(parcel, id, value);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        SafeParcelWriter.writeString(parcel, id, value, writeNull);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags,
            boolean writeNull) {
        SafeParcelWriter.writeParcelable(parcel, id, value, flags, writeNull);
    }

    public static void writeStringList(Parcel parcel, int id, List<String> values,
            boolean writeNull) {
        SafeParcelWriter.writeStringList(parcel, id, values, writeNull);
    }

    /**
     * Each element of the list is written as a Parcelable under the one field id.
     */
    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> values,
            boolean writeNull) {
        SafeParcelWriter.writeTypedList(parcel, id, values, writeNull);
    }

    public static void writeParcel(Parcel parcel, int id, Parcel value, boolean writeNull) {
        SafeParcelWriter.writeParcel(parcel, id, value, writeNull);
    }
}
