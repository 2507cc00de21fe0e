/*
 * Inserts line breaks into display text so that lines stay near a character limit. wrapText picks
 * a strategy from the characters present. wrapEnglish breaks at spaces and punctuation without
 * splitting words, and wrapChinese cuts each existing line once at the limit. A limit of zero or
 * less returns the input unchanged.
 */
package app.common

import java.util.regex.Pattern

class TextUtil {

    companion object{
        /**
         * Each line is cut only once, so the remainder can still exceed the limit: with limit 3,
         * "abcdefg" becomes "abc\ndefg".
         */
        fun wrapChinese(originString: String, limit: Int): String {
            if (limit <=0 ) return originString
            val resultStringBuilder = StringBuilder()
            val strings: MutableList<String> = mutableListOf()
            val splitPoint = "\n"
            originString.forEach { char: Char ->
                if (splitPoint.indexOf(char, 0) > -1) {
                    strings.add("$char")
                    // A newline is kept as its own item and followed by a fresh empty item, so the
                    // next characters start a new line instead of joining the newline.
                    if (char == '\n') {
                        strings.add("")
                    }
                } else {
                    if (strings.isNotEmpty()) {
                        strings[strings.lastIndex] = strings.last() + char
                    } else {
                        strings.add("$char")
                    }
                }
            }
            strings.forEach { item: String ->
                if (item.length > limit) {
                    val result: String = "${item.substring(0, limit)}\n${item.substring(
                        limit
                    )}"
                    resultStringBuilder.append(result)
                } else {
                    resultStringBuilder.append(item)
                }
            }

            return resultStringBuilder.toString()
        }

        fun wrapEnglish(originString: String, limit: Int): String {
            if (limit <=0 ) return originString
            val resultStringBuilder = StringBuilder()
            val strings: MutableList<String> = mutableListOf()
            // Delimiters are spaces, ASCII and full-width commas and periods, and newlines. Each
            // delimiter starts a new item that the following word joins, so "hello world" splits
            // into "hello" and " world".
            val splitPoint = " ,，.。\n"
            originString.forEach { char: Char ->
                if (splitPoint.indexOf(char, 0) > -1) {
                    strings.add("$char")
                    if (char == '\n') {
                        strings.add("")
                    }
                } else {
                    if (strings.isNotEmpty()) {
                        strings[strings.lastIndex] = strings.last() + char
                    } else {
                        strings.add("$char")
                    }
                }
            }

            var tempcount = 0
            // Greedy fill: a break goes before any item, other than a newline, that would overflow.
            // Words are never split. With limit 5, "hello world" becomes "hello\n world".
            strings.forEach { item: String ->
                if (tempcount + item.length > limit && item.indexOf("\n") < 0) {
                    resultStringBuilder.append("\n")
                    tempcount = 0
                }
                // A newline resets the running count, because the text after it starts a fresh
                // line.
                if (item.indexOf("\n") > -1) {
                    tempcount = 0
                }
                resultStringBuilder.append(item)
                tempcount += item.length
            }

            // This drops a newline that the input itself ended with, since the empty item after it
            // adds nothing. A leading break can still appear when the first item alone exceeds the
            // limit.
            return resultStringBuilder.toString().removeSuffix("\n")
        }

        fun wrapText(originString: String, limit: Int): String {

            val E = Pattern.compile("[a-zA-Z]")
            val C = Pattern.compile("[\\u4E00-\\u9FA5]")

            // Text that contains any Latin letter is word-wrapped, whether or not it also contains
            // CJK ideographs in U+4E00–U+9FA5; all other text, including text with neither, goes
            // to wrapChinese.
            return if (E.matcher(originString).find() && !C.matcher(originString).find()) {
                wrapEnglish(originString, limit)
            } else if (!E.matcher(originString).find() && C.matcher(originString).find()) {
                wrapChinese(originString, limit)
            } else if (E.matcher(originString).find() && C.matcher(originString).find()) {
                wrapEnglish(originString, limit)
            } else {
                wrapChinese(originString, limit)
            }
        }
    }
}
