/*
 * Stand-in for the Play services auth library's account-service interface
 * (play-services-auth-base, not served by the registries used here). No such service runs on
 * this host: the stand-in's calls answer null, which callers treat as "service unavailable".
 */
package com.google.android.gms.internal.auth

import android.os.Bundle
import android.os.IBinder

interface zze {
    fun zzd(account: String, args: Bundle): Bundle?

    companion object {
        @JvmStatic
        fun zzb(binder: IBinder?): zze = object : zze {
            override fun zzd(account: String, args: Bundle): Bundle? = null
        }
    }
}
