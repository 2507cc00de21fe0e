/*
 * Maps timer ticks to progress at 0.06 each; tick 17 gives 1.02.
 */
package countdown

object ProgressMapper : io.reactivex.functions.Function<Long, Float> {
    override fun apply(t: Long): Float {
        return toProgress(t)
    }

    fun toProgress(t: Long): Float {
        return 0.06f * t
    }

}
