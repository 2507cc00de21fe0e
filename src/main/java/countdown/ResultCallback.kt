/*
 * Reports the outcome of an encode job: an error code and message, or success.
 */
package countdown

interface ResultCallback {

    fun onError(code: Int, message: String)

    fun onSuccess()
}
