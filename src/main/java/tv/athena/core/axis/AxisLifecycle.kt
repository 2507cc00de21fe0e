package tv.athena.core.axis

/**
 * A service built by an AxisBinder that has set-up work to do once it is built.
 */
interface AxisLifecycle {
    fun init()
}
