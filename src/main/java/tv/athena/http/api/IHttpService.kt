/*
 * Declares a service that returns an instance of a requested Class type, and registers it with the
 * axis framework through a binder.
 */
package tv.athena.http.api

import platform.kit.axis.api.AxisBinder
import http.impl.HttpService

interface IHttpService {
    fun <T : Any?> create(service: Class<T>): T

    interface IHttpConfig
}

/**
 * Supplies the IHttpService implementation to the axis framework.
 */
class `IHttpService$$AxisBinder` : AxisBinder<IHttpService> {
    /**
     * Builds a new HttpService on every call; no instance is cached here.
     */
    override fun buildAxisPoint(c: Class<IHttpService>): IHttpService {
        return HttpService()
    }
}
