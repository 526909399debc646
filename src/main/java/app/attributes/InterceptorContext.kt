package app.attributes

/** The request held in an interceptor context (kind 0 of [ConditionManager]). */
typealias Request = NetworkRequest

/** The response held in an interceptor context (kind 0 of [ConditionManager]). */
typealias Response = NetworkResponse
