/*
 * Reads a lyric file line by line into a LyricInfo. A line containing "roll-type" selects the
 * format. Only non-blank lines between the "ori:start" and "ori:end" markers are parsed: as timed
 * rows for type 1, or as rows with <offset,duration> word tags for type 2. A line that fails to
 * parse is logged and skipped. Lyric lines read before the roll type is known are dropped. After
 * reading, row ends are filled in, or gaps between rows are measured, depending on the type. An
 * empty or missing path yields an empty LyricInfo of type 0.
 */
package app.lyric

import android.text.TextUtils
import app.util.file.BasicFileUtils2
import log.util.KLog
import java.io.File

/**
 * 解析歌词
 */
object LyricParser {
    /**
     * Matches a bracketed stamp such as [01:23.45].
     */
    private val timeRegex = """\[\d*:\d*.\d*]""".toRegex()
    /**
     * Matches a word tag such as <300,200>.
     */
    private val wordRegex = """<\d*,\d*>""".toRegex()

    /**
     * "[roll-type:2]" gives 2. A value that is not an integer throws, and this call sits outside
     * parseLyric's try.
     */
    fun parseRollType(timeStr: String): Int {
        return timeStr.replace("[", "").replace("]", "").run {
            val time = split(":")
            time[1].toInt()
        }
    }

    /**
     * "[01:23.45]" gives 1·60000 + 23·1000 + 45·10 = 83450 ms, so the last field counts
     * hundredths. A stamp without exactly one colon gives 0.
     */
    fun parseTimestamp(timeStr: String): Long {
        var mm = 0
        var ss = 0

        return timeStr.replace("[", "").replace("]", "").run {
            val time = split(":")
            if (time.size != 2) return 0
            mm = time[0].toInt()
            val timeArray = time[1].split(".")
            if (timeArray.size == 2) {
                ss = time[1].split(".")[0].toInt()
                timeArray[1].toInt()
            } else 0
        }.let { (mm * 60 * 1000 + ss * 1000 + it * 10).toLong() }
    }

    /**
     * 逐字歌词
     */
    fun parseWordTiming(timeStr: String): Array<Int> {
        // "<300,200>" gives [300, 200]: an offset from the row start and a duration, both in ms.
        return timeStr.replace("<", "").replace(">", "").split(",").run {
            arrayOf(this[0].toInt(), this[1].toInt())
        }
    }

    fun parseLyric(lyricPath: String): LyricInfo {
        if (TextUtils.isEmpty(lyricPath)) {
            KLog.error("LyricParser", "parseLyric error lyricPath:$lyricPath")
            return LyricInfo(0, arrayListOf())
        }
        KLog.info("LyricParser", "parseLyric ${lyricPath}")
        val lyricList = arrayListOf<LyricInfo.LyricRow>()
        var rollType = 0
        var isOriginText = false
        if (BasicFileUtils2.isFileExists(lyricPath)) {
            File(lyricPath).forEachLine {
                // Marker lines are tested before lyric lines, so they are never parsed as lyrics.
                if (it.contains("roll-type")) {
                    // 逐行歌词还是逐字歌词
                    rollType = parseRollType(it)
                } else if (it.contains("ori:start")) {
                    // 纯歌词
                    isOriginText = true
                } else if (it.contains("ori:end")) {
                    isOriginText = false
                } else if (isOriginText && it.isNotBlank()) {
                    try {
                        // With any roll type other than 1 or 2, lyric lines are silently ignored.
                        if (rollType == LyricInfo.ROLL_TYPE_ROW) {
                            lyricList.add(parseLyricLine(it))
                        } else if (rollType == LyricInfo.ROLL_TYPE_WORD) {
                            lyricList.add(parseLyricWord(it))
                        }
                    } catch (e: Exception) {
                        KLog.errorWithCause("LyricParser", "lyricPath ", e)
                    }
                }
            }
        } else {
            return LyricInfo(0, arrayListOf())
        }

        return LyricInfo(rollType, lyricList).apply {
            when (this.type) {
                LyricInfo.ROLL_TYPE_ROW -> {
                    // 逐行歌词
                    lyricList.forEachIndexed { index, lyricRow ->
                        if (index == 0) {
                            // Each row type records the first row's start in LyricInfo.end.
                            end = lyricRow.start.toInt()
                        }
                        if (index < lyricList.size - 1) {
                            // Each row ends where the next one starts, e.g. rows starting at 1000
                            // and 5000 give the first row the end 5000. The last row keeps 0 until
                            // duration is set.
                            lyricRow.end = lyricList[index + 1].start
                        }
                    }
                }
                // The word type sets duration to the last row's end. Its setter does not change
                // rows for this type.
                LyricInfo.ROLL_TYPE_WORD -> {
                    // 逐字歌词
                    lyricList.forEachIndexed { index, it ->
                        if (index == 0) {
                            end = it.start.toInt()
                        }
                        if (index < lyricList.size - 1) {
                            // A row ending at 4200 followed by one starting at 5000 gives middle
                            // 800. Overlapping rows give a negative value.
                            it.middle = (lyricList[index + 1].start - it.end).toInt()
                        }
                        KLog.debug("LyricParser", "$index $it")
                    }
                    // 歌词里最后一个词的结束时间就是歌曲时间
                    duration = lyricList.lastOrNull()?.end?.toInt() ?: 0
                }
                else -> {}
            }
        }
    }

    /**
     * "[00:12.30]Hello" becomes start 12300 and lyric "Hello", with end 0 for now. A line with no
     * stamp throws, and parseLyric's try catches it.
     */
    private fun parseLyricLine(lyricStr: String): LyricInfo.LyricRow {
        val startStr = timeRegex.findAll(lyricStr).first().value
        val start = parseTimestamp(startStr)
        val lyric = timeRegex.split(lyricStr).last()
        KLog.debug("LyricParser", "parseLyricLine $start, $lyric")

        return LyricInfo.LyricRow(start, 0, lyric)
    }

    /**
     * "[00:10.00]<0,300>Hi<300,200>there" becomes a row starting at 10000 with the text "Hithere".
     * Its words are "Hi" from 10000 to 10300 and "there" from 10300 to 10500, and the row ends at
     * 10500.
     */
    private fun parseLyricWord(lyricStr: String): LyricInfo.LyricRow {
        val startStr = timeRegex.findAll(lyricStr).first().value
        val start = parseTimestamp(startStr)
        val lyric = timeRegex.split(lyricStr).last()
        val lyricRow = LyricInfo.LyricRow(start, 0, "")
        wordRegex.findAll(lyric).forEach {
            val time = parseWordTiming(it.value) // 解析片段开始和持续时间
            // The text for each tag runs from just after the tag to just before the next tag, or
            // to the end of the line.
            lyricRow.lyric += lyric.substring(
                IntRange(it.range.last + 1, (it.next()?.range?.first ?: lyric.length) - 1)
            )
            // This local start shadows the row start and is shifted by the tag offset.
            val start = start + time[0]
            var end = start + time[1]
            lyricRow.lyricWord.add(
                LyricInfo.LyricWord(
                    start,
                    end,
                    lyric.substring(
                        IntRange((it.range.last + 1), ((it.next()?.range?.first
                            ?: lyric.length)) - 1)
                    )
                )
            )
            // Only the last tag on the line sets the row's end.
            if (it.next() == null) {
                // 接着就是歌词行的结束了
                lyricRow.end = end
            }
        }
        KLog.debug("LyricParser", "parseLyricWord $lyricRow")

        return lyricRow
    }
}
