package com.bi.basesdk.util

/**
 * An error that knows the tip (a string resource id) to show for it, else defTips.
 */
interface IExceptionTips {
    fun getExceptionTips(defTips: Int): Int
}
