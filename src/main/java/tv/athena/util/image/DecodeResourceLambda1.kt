/*
 * Singleton no-argument function object whose invoke runs no statements and returns Unit.
 */
package tv.athena.util.image

internal object DecodeResourceLambda1 : () -> Unit {
    override fun invoke() {
    }
}
