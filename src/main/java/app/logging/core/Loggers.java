package app.logging.core;

import kotlin.LazyKt;

import app.logs.LoggerProvider;

import kotlin.Lazy;

/**
 * Holds a lazily created instance.
 */
public final class Loggers {
    /**
     * Static and final, so every caller shares this single Lazy.
     */
    public static final Lazy logger = LazyKt.lazy(new LoggerProvider(2));
}
