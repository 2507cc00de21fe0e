/*
 * Success consumer that only writes a fixed debug log line and discards the Int.
 */
package app.repository

import android.util.Log
import io.reactivex.functions.Consumer

internal object AutoLoginSuccessAction : Consumer<Int> {

    override fun accept(t: Int) {
        Log.d("UserRepositoryImpl", "try auto login complete")
    }

}
