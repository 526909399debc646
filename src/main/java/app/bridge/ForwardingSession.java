/*
 * Wraps another Z1_2 and passes each overridden call straight to it with the same arguments,
 * returning whatever the delegate returns. The wrapper keeps no state beyond the delegate and adds
 * no checks. Its results, exceptions and thread-safety are therefore those of the wrapped object.
 */
package app.bridge;

import N4.Z1_2;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public final class ForwardingSession extends BaseSession {

    /**
     * Set once in the constructor and never reassigned afterwards.
     */
    public final Z1_2 delegate;

    /**
     * No null check is made here, so a null delegate shows up as a NullPointerException on the
     * first forwarded call.
     */
    public ForwardingSession(Z1_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String zzh() {
        return delegate.zzh();
    }

    @Override
    public final int i(String paramString) {
        return delegate.i(paramString);
    }

    @Override
    public final void c(String paramString1, String paramString2, Bundle paramBundle) {
        delegate.c(paramString1, paramString2, paramBundle);
    }

    @Override
    public final List h(String paramString1, String paramString2) {
        return delegate.h(paramString1, paramString2);
    }

    @Override
    public final String zzi() {
        return delegate.zzi();
    }

    @Override
    public final void e(String s) {
        delegate.e(s);
    }

    @Override
    public final String zzj() {
        return delegate.zzj();
    }

    @Override
    public final void d(Bundle bundle) {
        delegate.d(bundle);
    }

    @Override
    public final long zzl() {
        return delegate.zzl();
    }

    @Override
    public final void g(String s, String s1, Bundle bundle) {
        delegate.g(s, s1, bundle);
    }

    @Override
    public final String zzk() {
        return delegate.zzk();
    }

    @Override
    public final Map j(String s, String s1, boolean b) {
        return delegate.j(s, s1, b);
    }

    @Override
    public final void f(String s) {
        delegate.f(s);
    }
}
