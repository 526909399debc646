package app.lambda

import kotlin.jvm.internal.Lambda as A_2

/**
 * Protected constructor: only subclasses create instances, and the superclass always receives 0.
 */
open class LambdaBase protected constructor() : A_2<Any?>(0)
