/*
 * Base for JSON responses that can also be written to a Parcel, giving them byte serialisation and
 * equality and hashing by value. Both equals and hashCode walk the mappings from getFieldMappings
 * and look only at fields that isFieldSet reports as set, so unset fields never affect the result.
 */
package app.response.parcel;

import android.os.Parcel;

import app.parcel.ParcelableObject;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Map;

public abstract class ParcelableJsonResponse extends JsonResponse implements ParcelableObject {
    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public boolean isPrimitiveFieldSet(String key) {
        return false;
    }

    public byte[] toByteArray() {
        Parcel aParcel = Parcel.obtain();
        // marshall copies the bytes out before recycle returns the parcel to the pool, after which
        // it must not be used.
        writeToParcel(aParcel, 0);
        byte[] aBytes = aParcel.marshall();
        aParcel.recycle();
        return aBytes;
    }

    @Override
    public Object getValueObject(String str) {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        // isInstance against this object's runtime class lets through an instance of the same
        // class or of a subclass.
        if (!getClass().isInstance(other)) {
            return false;
        }
        JsonResponse otherResponse = (JsonResponse) other;
        Map<String, JsonField<?, ?>> fieldMappings = getFieldMappings();
        // Fields follow this object's mappings. Each one must be set on both objects with values
        // equal under Objects.equal, which treats two nulls as equal, or unset on both.
        for (JsonField<?, ?> field : fieldMappings.values()) {
            if (isFieldSet(field)) {
                if (!otherResponse.isFieldSet(field) || !Objects.equal(getFieldValue(field), otherResponse.getFieldValue(field))) {
                    return false;
                }
            } else if (otherResponse.isFieldSet(field)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        Map<String, JsonField<?, ?>> fieldMappings = getFieldMappings();
        int newValue = 0;
        for (JsonField<?, ?> field : fieldMappings.values()) {
            if (isFieldSet(field)) {
                Object value = getFieldValue(field);
                Preconditions.checkNotNull(value);
                // Only set fields count, and they are folded with multiplier 31 in mapping order:
                // set values hashing to 2 and 5 give (0*31+2)*31+5 = 67. A set field holding null
                // fails checkNotNull.
                newValue = (newValue * 31) + value.hashCode();
            }
        }
        return newValue;
    }
}
