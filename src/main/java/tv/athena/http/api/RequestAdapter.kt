package tv.athena.http.api

import java.lang.reflect.Type

interface RequestAdapter<R, T> {
    fun adapt(request: IRequest<R>): T

    /**
     * Factories also receive the IHttpService instance, so one adapter type can be created
     * separately for each service.
     */
    abstract class Factory {
        /**
         * Returns a adapter for request of response to type or null if it can't be handled by this factory.
         */
        abstract fun createAdapter(responseType: Type, annotations: Array<Annotation>, service: IHttpService): RequestAdapter<*, *>?
    }
}
