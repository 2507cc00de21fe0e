/*
 * Error consumer that only writes a fixed debug log line, without the throwable's details.
 */
package app.repository

import android.util.Log
import io.reactivex.functions.Consumer

internal object AutoLoginErrorAction : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        Log.d("UserRepositoryImpl", "try auto login failed")
    }

}
