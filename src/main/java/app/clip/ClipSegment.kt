/*
 * Value object for one clip to cut. It holds the source input, the range to cut, the output path,
 * an optional image effect and a resource path, plus its position in the batch. Equality and hash
 * cover every field, including the mutable index.
 */
package app.clip

import com.bi.basesdk.pojo.InputBean

/**
 * 裁剪视频片段信息
 */
class ClipSegment(
        val inputInfo: InputVideoInfo,
    /**
     * 裁剪范围
     */
        val clipRange: Pair<Long, Long>,
        val outputPath: String,
        val imageEffect: InputBean.ImageEffect?,
        val resPath: String?,
        var index: Int,
        val total: Int) {

    override fun toString(): String {
        return "ClipVideoInfo(inputInfo=$inputInfo, clipRange=$clipRange, output_path='$outputPath', imageEffect=$imageEffect, resPath=$resPath, index=$index, total=$total)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClipSegment) return false

        // clipRange compares as a Pair, so both start and end must match.
        if (inputInfo != other.inputInfo) return false
        if (clipRange != other.clipRange) return false
        if (outputPath != other.outputPath) return false
        if (imageEffect != other.imageEffect) return false
        if (resPath != other.resPath) return false
        if (index != other.index) return false
        if (total != other.total) return false

        return true
    }

    /**
     * Because index is mutable and part of the hash, reassigning it changes equals and hashCode
     * results, as ClipVideoSource does before clipping.
     */
    override fun hashCode(): Int {
        var result = inputInfo.hashCode()
        result = 31 * result + clipRange.hashCode()
        result = 31 * result + outputPath.hashCode()
        result = 31 * result + (imageEffect?.hashCode() ?: 0)
        result = 31 * result + (resPath?.hashCode() ?: 0)
        result = 31 * result + index
        result = 31 * result + total
        return result
    }
}
