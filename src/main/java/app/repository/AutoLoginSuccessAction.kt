package app.repository

import android.util.Log
import g.b.f.g_2

internal object AutoLoginSuccessAction : g_2<Int> {

    /**
     * Logs completion only; the emitted value plays no part.
     */
    override fun accept(t: Int) {
        Log.d("UserRepositoryImpl", "try auto login complete")
    }

}
