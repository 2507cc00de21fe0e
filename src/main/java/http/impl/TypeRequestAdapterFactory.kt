/*
 * Supplies a TypeRequestAdapter only when the raw return type is assignable to IRequest, and null
 * otherwise. The adapter is built with ReflectUtil.typeArgument of that return type.
 */
package http.impl

import app.util3.ReflectUtil

import java.lang.reflect.Type

import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter

class TypeRequestAdapterFactory : RequestAdapter.Factory() {
    override fun createAdapter(returnType: Type, annotations: Array<Annotation>, httpService: IHttpService): RequestAdapter<*, IRequest<*>>? {
        if (!IRequest::class.java.isAssignableFrom(ReflectUtil.rawType(returnType))) {
            return null;
        }
        val type = ReflectUtil.typeArgument(returnType)
        return TypeRequestAdapter(type)
    }
}
