package app.logging.core;

import lazyinit.LazyHolder;

import app.logs.LoggerProvider;

import common.Lazy;

/**
 * Holds a lazily created instance.
 */
public final class Loggers {
    /**
     * Static and final, so every caller shares this single Lazy.
     */
    public static final Lazy logger = LazyHolder.create(new LoggerProvider(2));
}
