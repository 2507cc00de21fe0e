package com.yy.mobile.http.download

import java.io.File

/**
 * One step of a download: progress in percent (0..100), and the saved file once isCompleted.
 */
class FileInfo(file: File?, progress: Int, isCompleted: Boolean, url: String) {

    /** The saved file; set only on the completed step. */
    lateinit var mFile: File

    @JvmField
    val mProgress: Int = progress

    @JvmField
    val mIsDone: Boolean = isCompleted

    @JvmField
    val mUrl: String = url

    init {
        if (file != null) {
            mFile = file
        }
    }

    override fun toString(): String = "FileInfo(url=$mUrl, progress=$mProgress, done=$mIsDone)"
}
