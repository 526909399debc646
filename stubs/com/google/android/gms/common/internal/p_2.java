// Stand-in for p_2, the obfuscated result converter of Play services (its served counterpart,
// PendingResultUtil.ResultConverter, names its method differently): turns an API result into the
// value a task completes with.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Result;

/** Converts an API result to a value. */
public interface p_2 {
    Object a(Result result);
}
