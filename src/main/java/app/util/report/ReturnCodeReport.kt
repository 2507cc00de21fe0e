/*
 * Forwards report calls to the settable reporter, and drops them while reporter is null.
 */
package app.util.report

object ReturnCodeReport {

    var reporter: ReturnCodeListener? = null

    @JvmStatic
    fun report(type: Int, uri: String, duration: Long, retCode: String){
        reporter?.reportReturnCode(type, uri, duration, retCode)
    }
}
