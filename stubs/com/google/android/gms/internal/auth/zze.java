// Stand-in for the client side of Play services' account-auth service (no registry serves it): the
// call the tree makes on a bound service. This host has no such service, so a call answers null,
// which the caller reports as "Service unavailable".
package com.google.android.gms.internal.auth;

import android.os.Bundle;
import android.os.IBinder;

/** The account-auth service bound through a binder. */
public interface zze {

    /** Calls the service method [method] with [args]; null when the service gave no answer. */
    Bundle zzd(String method, Bundle args);

    /** The service behind [binder]. */
    static zze zzb(IBinder binder) {
        return (method, args) -> null;
    }
}
