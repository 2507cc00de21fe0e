/*
 * Routes proxy calls: methods declared by Any, such as toString or equals, run on this handler
 * itself, and every other method goes to HttpService.invoke.
 */
package http.impl

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Service 服务接口动态处理, 用于实现 Http 接口方法转 HTTP 请求
 */
class ServiceInvocationHandler(val service: HttpService) : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any {
        return if (method.declaringClass == Any::class.java) {
            method.invoke(this, *(args ?: emptyArray<Any?>()));
        } else {
            service.invoke(method, args)
        }
    }

}
