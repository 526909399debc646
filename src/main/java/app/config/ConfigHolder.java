package app.config;

import app.helpers.LazyHolder;

import app.logs.StartupValueSupplier;

import app.lazy.Lazy;

/**
 * Holds one shared Lazy, created once when this class is first initialised.
 */
public final class ConfigHolder {
    public static final Lazy moduleConfig=LazyHolder.create(new StartupValueSupplier(12));
}
