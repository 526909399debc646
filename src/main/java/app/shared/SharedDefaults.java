/*
 * Holds one Kotlin Lazy value, created from MessageSupplier(8) the first time cache's value is
 * read.
 */
package app.shared;

import kotlin.LazyKt;

import app.logs.MessageSupplier;

import kotlin.Lazy;

public final class SharedDefaults
{
	public static final Lazy cache = LazyKt.lazy(new MessageSupplier(8));
}
