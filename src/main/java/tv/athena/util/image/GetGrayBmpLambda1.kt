/*
 * Singleton implementing () -> Unit; each call returns immediately without side effects.
 */
package tv.athena.util.image

internal object GetGrayBmpLambda1 : () -> Unit {
    override fun invoke() {
    }
}
