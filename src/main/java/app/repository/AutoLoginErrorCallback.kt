/*
 * Logs a fixed message on auto-login errors and ignores the throwable.
 */
package app.repository

import android.util.Log
import io.reactivex.functions.Consumer

object AutoLoginErrorCallback: Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Log.d("UserRepositoryImpl", "Auto login failed")
    }
}
