package app.parcel;

import android.os.Parcelable;

/** A Parcelable written in the SafeParcel layout (id-tagged fields inside an object header). */
public interface ParcelableObject extends Parcelable {
}
