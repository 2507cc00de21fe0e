package app.service

import platform.kit.axis.api.AxisBinder
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's service locator: each service interface is bound to an AxisBinder, which builds its
 * implementation the first time the service is asked for; that instance is kept and handed out
 * after. An interface that nothing binds gives null.
 */
object ServiceLocator {

    @JvmField
    val instance: ServiceLocator = this

    @JvmField
    val registry: ServiceLocator = this

    private val binders = ConcurrentHashMap<Class<*>, AxisBinder<*>>()
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T> register(service: Class<T>, binder: AxisBinder<T>) {
        binders[service] = binder
        services.remove(service)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(service: Class<T>): T? {
        services[service]?.let { return it as T }
        val binder = binders[service] as AxisBinder<T>? ?: return null
        synchronized(this) {
            services[service]?.let { return it as T }
            val built = binder.buildAxisPoint(service) ?: return null
            services[service] = built
            return built
        }
    }

    fun <T> get(service: Class<T>): T? = getService(service)

    object ServiceRegistry {
        @JvmStatic
        fun <T> getService(service: Class<T>): T? = ServiceLocator.getService(service)

        @JvmStatic
        fun <T> get(service: Class<T>): T? = ServiceLocator.getService(service)
    }
}
