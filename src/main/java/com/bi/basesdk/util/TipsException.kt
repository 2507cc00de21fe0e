/*
 * Carries an optional cause and an error-tip id, working out the tip from the cause on first
 * request and keeping the result.
 */
package com.bi.basesdk.util

import kotlin.jvm.JvmOverloads

/**
 * 根据 Exception 解析错误提示，解析结果会被缓存
 */
open class TipsException @JvmOverloads constructor(e: Throwable? = null, tips: Int = 0) :
    Exception(e), IExceptionTips {

    private var mExceptionTips: Int = tips

    override fun getExceptionTips(defTips: Int): Int {
        // Only a positive value counts as cached; if parsing yields zero, the next call parses
        // again.
        if (mExceptionTips > 0) {
            return mExceptionTips
        }

        mExceptionTips = if (null != cause) {
            parseException(cause!!, defTips)
        } else {
            defTips
        }

        return mExceptionTips;
    }

    //子类可重写，根据具体的异常解析错误提示
    open fun parseException(e: Throwable, defTips: Int): Int {
        return defTips
    }
}
