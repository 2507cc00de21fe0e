/*
 * Callback interface that receives a return code with its type, uri and duration.
 */
package app.util.report

interface ReturnCodeListener {

    /**
     * 上报返回码
     */
    fun reportReturnCode(type: Int, uri: String, duration: Long, retCode: String)
}
