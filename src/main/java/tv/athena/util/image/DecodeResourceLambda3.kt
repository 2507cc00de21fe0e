/*
 * Shared single instance of a () -> Unit whose invoke body is empty.
 */
package tv.athena.util.image

internal object DecodeResourceLambda3 : () -> Unit {
    override fun invoke() {
    }
}
