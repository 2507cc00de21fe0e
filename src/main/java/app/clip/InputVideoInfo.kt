/*
 * Describes one input video or image: path, duration, flags, output size, the lengths to cut from
 * it, and media type. Inputs order by duration so lists sort shortest first. Equality covers every
 * field, while toString shows only path and duration.
 */
package app.clip

import com.yy.bi.videoeditor.cropper.SmartClipVideoTask

/**
 * 视频裁剪输入视频`Video`资源对象
 */
class InputVideoInfo(
        path: String,
        duration: Long,
        reversed: Boolean,
        muted: Boolean,
    /**
     * 输出视频宽
     */
        val width: Int,
    /**
     * 输出视频高
     */
        val height: Int,
        clipList: MutableList<Long>,
        type: SmartClipVideoTask.InputMediaType) : Cloneable, Comparable<InputVideoInfo> {
    /**
     * 视频绝对路径地址。
     */
    var path: String
        /**
         * path can be changed only inside this class.
         */
        private set

    /**
     * 视频时长.
     */
    var duration: Long

    /**
     * 是否进行倒序编码。
     */
    val reversed: Boolean


    /**
     * 是否静音。
     */
    val muted: Boolean

    /**
     * 剪切片段列表。
     */
    var clipList: MutableList<Long>


    /**
     * 输入视频类型。
     */
    val type: SmartClipVideoTask.InputMediaType

    /**
     * The secondary constructor takes duration after the flags and starts with a fresh empty clip
     * list.
     */
    constructor(path: String, reversed: Boolean, muted: Boolean,
                duration: Long, width: Int, height: Int,
                type: SmartClipVideoTask.InputMediaType)
            : this(path, duration, reversed, muted, width, height, ArrayList<Long>(), type)

    init {
        this.path = path
        this.duration = duration
        this.reversed = reversed
        this.muted = muted
        this.clipList = clipList
        this.type = type
    }

    /**
     * Ordering looks only at duration, so two different inputs of equal length compare as 0 while
     * equals still tells them apart.
     */
    override fun compareTo(other: InputVideoInfo): Int {
        if (this.duration > other.duration) {
            return 1
        } else if (this.duration == other.duration) {
            return 0
        } else {
            return -1
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): InputVideoInfo {
        return super.clone() as InputVideoInfo
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InputVideoInfo) return false

        if (path != other.path) return false
        if (duration != other.duration) return false
        if (reversed != other.reversed) return false
        if (muted != other.muted) return false
        if (width != other.width) return false
        if (height != other.height) return false
        // clipList is compared by content, so two inputs with the same lengths in the same order
        // match.
        if (clipList != other.clipList) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // duration and clipList are mutable but part of the hash, so changing them changes
        // hashCode.
        var result = path.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + (if (reversed) 1 else 0)
        result = 31 * result + (if (muted) 1 else 0)
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + clipList.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "InputVideoInfo(path='$path', duration=$duration)"
    }

}
