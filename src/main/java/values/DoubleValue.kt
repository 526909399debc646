package values

/** A number of an attribute, compared with filter bounds. */
class DoubleValue(val value: Double) {

    /** True from [lowerBound] included to [upperBound] excluded, as the single-value filter does. */
    fun isBetween(lowerBound: Double, upperBound: Double): Boolean =
        value >= lowerBound && value < upperBound
}
