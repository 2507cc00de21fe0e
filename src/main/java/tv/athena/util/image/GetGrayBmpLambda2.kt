/*
 * Stateless no-argument function object; invoke has an empty body and returns Unit.
 */
package tv.athena.util.image

internal object GetGrayBmpLambda2 : () -> Unit {
    override fun invoke() {
    }
}
