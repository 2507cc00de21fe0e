/*
 * Holds parsed lyrics: a roll type (1 for line-by-line, 2 for word-by-word) and a list of rows. On
 * the word type, each row also holds its individual word timings.
 */
package app.lyric

data class LyricInfo(@Type2 val type: Int, val lyricList: ArrayList<LyricRow>) {

    companion object {
        const val ROLL_TYPE_ROW = 1
        const val ROLL_TYPE_WORD = 2
    }

    /**
     * 逐行歌词：整句作为一个片段，逐字歌词：每个字作为一个片段
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type2

    /**
     * For the line type, setting duration also moves the last row's end to it, because the parser
     * leaves that row's end at 0.
     */
    var duration = 0
        set(value) {
            field = value
            // 逐行歌词的最后一行以总时长结束
            if (type == ROLL_TYPE_ROW && lyricList.isNotEmpty()) {
                lyricList.last().end = value.toLong()
            }
        }

    /**
     * LyricParser stores the first row's start here.
     */
    var end = 0

    data class LyricRow(val start: Long, var end: Long, var lyric: String) {
        /**
         * For the word type, the gap from this row's end to the next row's start.
         */
        var middle: Int = 0
        var shownMiddle = false
        var offset = -1f
        val lyricWord = arrayListOf<LyricWord>()

        override fun toString(): String {
            return "LyricRow(start=$start, end=$end, lyric='$lyric', middle=$middle, shownMiddle=$shownMiddle, offset=$offset, lyricWord=$lyricWord)"
        }
    }

    data class LyricWord(val start: Long, val end: Long, val word: String)
}
