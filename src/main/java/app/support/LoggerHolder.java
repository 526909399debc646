/*
 * Holds one logger that LoggerProvider creates on the first access of the Lazy value.
 */
package app.support;

import app.logs.LoggerProvider;

import kotlin.Lazy;
import kotlin.LazyKt;

final public class LoggerHolder {
    public static final Lazy logger = LazyKt.lazy(new LoggerProvider(1));
}
