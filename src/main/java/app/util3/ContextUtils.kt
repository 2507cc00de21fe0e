package app.util3

import android.content.Context

object ContextUtils {
    /**
     * The application context behind the given one; the given context when it has none yet.
     */
    @JvmStatic
    fun get(context: Context): Context = context.applicationContext ?: context
}
