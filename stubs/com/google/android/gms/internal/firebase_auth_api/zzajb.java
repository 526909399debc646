// Stand-in for zzajb of Firebase Auth's internal API (no registry serves Firebase Auth): the
// web sign-in credential that a provider's web flow returns, carried as a Parcelable.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

/** A web sign-in credential: the provider's id token and access token. */
public final class zzajb implements Parcelable {

    private final String idToken;
    private final String accessToken;

    public zzajb(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idToken);
        dest.writeString(accessToken);
    }

    public static final Creator<zzajb> CREATOR = new Creator<zzajb>() {
        @Override
        public zzajb createFromParcel(Parcel source) {
            return new zzajb(source.readString(), source.readString());
        }

        @Override
        public zzajb[] newArray(int size) {
            return new zzajb[size];
        }
    };
}
