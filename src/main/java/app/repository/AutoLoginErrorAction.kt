package app.repository

import android.util.Log
import g.b.f.g_2

internal object AutoLoginErrorAction : g_2<Throwable> {

    /**
     * Logs at debug level without the throwable itself.
     */
    override fun accept(t: Throwable?) {
        Log.d("UserRepositoryImpl", "try auto login failed")
    }

}
