package app.util3

object MapUtils {

    /**
     * True when the extra info is absent: null, blank, or a JSON object text with no entries
     * ("{}").
     */
    @JvmStatic
    fun isEmpty(json: String?): Boolean {
        val text = json?.trim()
        return text.isNullOrEmpty() || text.replace(Regex("\\s"), "") == "{}"
    }
}
