/*
 * Singleton (Intent) -> Unit that accepts an Intent and neither reads nor changes it.
 */
package tv.athena.util.kotlin

import android.content.Intent

object RestartIntent1 : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
    }
}
