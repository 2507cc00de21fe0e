package state

/**
 * Record flags the recorder screen keeps (handler message 4).
 */
object RecordFlag {
    const val EFFECT_READY = 1
    const val RECORD_START = 2
    const val RECORD_FINISH = 3
}
