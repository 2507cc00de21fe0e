/*
 * Returns each IRequest unchanged and keeps the type given at construction in type.
 */
package http.impl

import java.lang.reflect.Type

import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter

class TypeRequestAdapter(val type: Type) : RequestAdapter<Any, IRequest<*>> {
    override fun adapt(request: IRequest<Any>): IRequest<*> {
        return request
    }

}
