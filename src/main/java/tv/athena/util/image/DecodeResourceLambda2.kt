/*
 * Stateless singleton usable wherever a () -> Unit is expected; invoking it does nothing.
 */
package tv.athena.util.image

internal object DecodeResourceLambda2 : () -> Unit {
    override fun invoke() {
    }
}
