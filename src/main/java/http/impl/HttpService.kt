/*
 * Turns calls on service interfaces into HTTP requests. create returns a dynamic proxy backed by a
 * ServiceInvocationHandler holding this service. invoke reads a method's GET or POST annotation
 * and its parameter annotations into an HttpRequest, and builds the URL with buildUrl. It then
 * hands the request to the first adapter factory that accepts the return type. Construction puts
 * this instance and the shared OkHttp client into HttpManager and adds a reporting response
 * interceptor.
 */
package http.impl

import app.service.ServiceLocator
import app.util.report.ReturnCodeListener
import app.util.report.ReturnCodeReport
import app.util3.ReflectUtil
import com.bi.basesdk.hiido.IHiidoStatisticCore
import com.yy.mobile.http.OkhttpClientMgr
import http.impl.api.annotation.Body
import http.impl.api.annotation.GET
import http.impl.api.annotation.Header
import http.impl.api.annotation.POST
import http.impl.api.annotation.QueryMap
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.HttpUrl
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.api.RequestAdapter
import tv.athena.http.report.HttpReportInterceptor

/**
 * Turns service interfaces into HTTP calls: each method's GET/POST annotation gives the path and
 * the name of its base URL (baseUrlMapping), its parameters give headers, body and query; the
 * call goes out through HttpManager on the shared OkHttp client.
 */
class HttpService : IHttpService {

    /**
     * Copy-on-write lists, so interceptors can be added while another thread iterates a snapshot.
     */
    val requestInterceptors: MutableList<IRequestInterceptor> = CopyOnWriteArrayList()

    val responseInterceptors: MutableList<IResponseInterceptor> = CopyOnWriteArrayList()

    /** Base URL by mapping name. The config centre's host is the replacement backend when set. */
    val baseUrlMapping: MutableMap<String, String> = HashMap<String, String>().also {
        // The config host entry defaults to the vfly.backend system property, or to a fixed host
        // when the property is unset.
        it[CONFIG_HOST_KEY] = System.getProperty("vfly.backend") ?: "http://settings.service.example"
    }

    private val adapterFactories: List<RequestAdapter.Factory> = listOf(TypeRequestAdapterFactory())

    init {
        // Sets shared state in HttpManager, replacing whatever client and service an earlier
        // instance put there.
        HttpManager.mOkHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_API)
        HttpManager.mHttpService = this
        // each call's return code and time go to the Hiido statistics
        responseInterceptors.add(HttpReportInterceptor())
        // The Hiido statistics service is looked up on each report; when none is registered, the
        // report is dropped.
        ReturnCodeReport.reporter = object : ReturnCodeListener {
            override fun reportReturnCode(type: Int, uri: String, duration: Long, retCode: String) {
                ServiceLocator.getService(IHiidoStatisticCore::class.java)?.reportMatrixReturnCode(type, uri, duration, retCode)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> create(service: Class<T>): T {
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service), ServiceInvocationHandler(this)) as T
    }

    @Suppress("UNCHECKED_CAST")
    fun invoke(method: Method, args: Array<out Any?>?): Any {
        val returnType = method.genericReturnType
        val request = HttpRequest<Any>(ReflectUtil.typeArgument(returnType))
        // Both stay empty when the method has neither annotation, and buildUrl then fails on the
        // empty URL. With both annotations, POST is read last and wins.
        var mapping = ""
        var path = ""
        method.getAnnotation(GET::class.java)?.let {
            request.method = "GET"
            mapping = it.baseUrlMapping
            path = it.url
        }
        method.getAnnotation(POST::class.java)?.let {
            request.method = "POST"
            mapping = it.baseUrlMapping
            path = it.url
        }
        val query = LinkedHashMap<String, String>()
        // A parameter with no argument gets null: a Header is then skipped and a Body sets a null
        // body. QueryMap entries with a null key or value are skipped, and a repeated key keeps
        // its last value.
        method.parameterAnnotations.forEachIndexed { index, annotations ->
            val arg = args?.getOrNull(index)
            annotations.forEach { annotation ->
                when (annotation) {
                    is Header -> if (arg != null) request.addHeader(annotation.key, arg.toString())
                    is Body -> request.body = arg
                    is QueryMap -> (arg as Map<*, *>?)?.forEach { (k, v) ->
                        if (k != null && v != null) query[k.toString()] = v.toString()
                    }
                }
            }
        }
        request.url = buildUrl(mapping, path, query)

        // The first factory that returns an adapter builds the value invoke returns.
        for (factory in adapterFactories) {
            val adapter = factory.createAdapter(returnType, method.annotations, this) ?: continue
            return (adapter as RequestAdapter<Any, Any>).adapt(request)
        }
        throw IllegalArgumentException("No request adapter for $returnType of ${method.name}")
    }

    private fun buildUrl(mapping: String, path: String, query: Map<String, String>): String {
        val full = if (mapping.isEmpty()) {
            path
        } else {
            // the hosts setting is read per call, so a backend set after start-up is used
            val base = (if (mapping == CONFIG_HOST_KEY) System.getProperty("vfly.backend") else null)
                ?: baseUrlMapping[mapping] ?: throw IllegalArgumentException("No base url for $mapping")
            base.trimEnd('/') + "/" + path.trimStart('/')
        }
        val builder = HttpUrl.parse(full)?.newBuilder() ?: throw IllegalArgumentException("Bad url $full")
        // Query parameters are appended after any that are already in the path, encoded by
        // HttpUrl.
        query.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        return builder.build().toString()
    }

    companion object {
        const val CONFIG_HOST_KEY = "AppConfig_EnvHost_Key"
    }
}
