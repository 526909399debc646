/*
 * Holds one static Kotlin lazy value that StartupValueSupplier computes on first access and reuses
 * afterwards.
 */
package app.config;

import kotlin.LazyKt;

import app.logs.StartupValueSupplier;

import kotlin.Lazy;

public final class ConfigHolder {
    public static final Lazy moduleConfig=LazyKt.lazy(new StartupValueSupplier(12));
}
