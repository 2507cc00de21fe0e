package platform.kit.axis.api

/**
 * Builds the implementation of one service interface (an axis point) for ServiceLocator.
 */
fun interface AxisBinder<T> {
    fun buildAxisPoint(c: Class<T>): T
}
