package app.response.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.converter.FieldConverter;
import app.parcel.ParcelWriter;
import app.parcel.ParcelableObject;
import java.util.Map;

/**
 * A response whose fields are described by {@link JsonField} mappings: a subclass says which
 * fields exist, whether each is set and what it holds.
 */
public abstract class JsonResponse {

    /** The fields of this response by output name. */
    public abstract Map<String, JsonField<?, ?>> getFieldMappings();

    /** The value of a field by output name. */
    protected abstract Object getValueObject(String key);

    /** Whether the field with this output name holds a value. */
    protected abstract boolean isPrimitiveFieldSet(String key);

    public boolean isFieldSet(JsonField<?, ?> field) {
        return isPrimitiveFieldSet(field.outputFieldName);
    }

    /** The field's value, passed through its converter when it has one. */
    public Object getFieldValue(JsonField<?, ?> field) {
        Object value = getValueObject(field.outputFieldName);
        return field.converter != null ? field.converter.convert(value) : value;
    }

    /** How one field is typed on input and output and where it sits in the parcel. */
    public static class JsonField<I, O> implements ParcelableObject {

        public static final Parcelable.Creator<JsonField<?, ?>> CREATOR = (Parcelable.Creator) new FieldCreator();

        public final int versionCode;
        public final int typeIn;
        public final boolean typeInArray;
        public final int typeOut;
        public final boolean typeOutArray;
        public final String outputFieldName;
        public final int safeParcelableFieldId;
        public final String concreteTypeName;
        public final FieldConverter converter;

        public JsonField(int versionCode, int typeIn, boolean typeInArray, int typeOut,
                boolean typeOutArray, String outputFieldName, int safeParcelableFieldId,
                String concreteTypeName, FieldConverter converter) {
            this.versionCode = versionCode;
            this.typeIn = typeIn;
            this.typeInArray = typeInArray;
            this.typeOut = typeOut;
            this.typeOutArray = typeOutArray;
            this.outputFieldName = outputFieldName;
            this.safeParcelableFieldId = safeParcelableFieldId;
            this.concreteTypeName = concreteTypeName;
            this.converter = converter;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /** Ids 1 to 9 in the order FieldCreator reads them. */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ParcelWriter.beginObjectHeader(dest);
            ParcelWriter.writeInt(dest, 1, versionCode);
            ParcelWriter.writeInt(dest, 2, typeIn);
            ParcelWriter.writeInt(dest, 3, typeInArray ? 1 : 0);
            ParcelWriter.writeInt(dest, 4, typeOut);
            ParcelWriter.writeInt(dest, 5, typeOutArray ? 1 : 0);
            ParcelWriter.writeString(dest, 6, outputFieldName, false);
            ParcelWriter.writeInt(dest, 7, safeParcelableFieldId);
            ParcelWriter.writeString(dest, 8, concreteTypeName, false);
            ParcelWriter.writeParcelable(dest, 9, converter, flags, false);
            ParcelWriter.finishObjectHeader(dest, start);
        }
    }
}
