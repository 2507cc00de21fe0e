/*
 * Delegates a Glide request pool and passes each acquired request, including null, through
 * GlideHook.replaceStateVerifier; releases go straight to the wrapped pool.
 */
package app.imageutil

import androidx.core.util.Pools
import com.bumptech.glide.request.SingleRequest

class SingleRequestPoolWrapper(val pool: Pools.Pool<SingleRequest<*>>) : Pools.Pool<SingleRequest<*>> {

    override fun release(instance: SingleRequest<*>): Boolean {
        return pool.release(instance)
    }

    override fun acquire(): SingleRequest<*>? {
        return GlideHook.replaceStateVerifier(pool.acquire())
    }
}
