/*
 * Holds eight placeholder background color resource IDs, which are resource references rather than
 * resolved color values.
 */
package app.ui.util

import com.bi.baseui.R

object PlaceholderColorUtil {

    const val TAG = "PlaceholderColorUtil"

    /**
     * Callers must resolve an entry through resources before using it as a color.
     */
    val placeholderColors = intArrayOf(R.color.placeholderBg1,
            R.color.placeholderBg2,
            R.color.placeholderBg3,
            R.color.placeholderBg4,
            R.color.placeholderBg5,
            R.color.placeholderBg6,
            R.color.placeholderBg7,
            R.color.placeholderBg8)



}
