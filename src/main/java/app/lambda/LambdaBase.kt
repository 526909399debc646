/*
 * An open base for zero-argument lambda classes; only subclasses can construct it.
 */
package app.lambda

import kotlin.jvm.internal.Lambda

open class LambdaBase protected constructor() : Lambda<Any?>(0)
