package com.yy.bi.videoeditor.record

/**
 * State of the current take; [state] is the number kept in EffectRecordData.
 */
enum class RecordState(val state: Int) {
    NONE(0),
    RECORDING(1),
    FINISH(2);

    companion object {
        /**
         * An unknown number gives NONE.
         */
        @JvmStatic
        fun fromState(state: Int): RecordState = values().firstOrNull { it.state == state } ?: NONE
    }
}
