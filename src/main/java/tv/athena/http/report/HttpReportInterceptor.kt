/*
 * Reports the scene code, URL path, cost and status code for each intercepted request through
 * ReturnCodeReport inside a CoroutinesTask, logging the same values first.
 */
package tv.athena.http.report

import android.util.Log
import app.util.report.ReturnCodeReport
import app.taskexecutor.CoroutinesTask
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor

/**
 * 请求结果上报，统计请求耗时及状态码
 */
@Suppress("UNUSED")
class HttpReportInterceptor : IResponseInterceptor {

    @JvmField
    var sceneCode: Int = 0

    override fun intercept(request: IRequest<*>, response: IResponse<*>?, cost: Long, throwable: Throwable?) {
        CoroutinesTask {
            // A missing response, as after a failure, is reported with status "-1".
            val statusCode = response?.statusCode?.toString() ?: "-1"
            var url = request.url?.let {
                if (it.contains("?")) {
                    it.substring(0, it.indexOf("?"))
                } else it
            } ?: "unKnow"
            Log.d("HttpReport", "sCode : $sceneCode ,url : $url---> statusCode : $statusCode  --->cost : $cost")
            ReturnCodeReport.report(sceneCode, url, cost, statusCode)
        }.run()
    }

    fun getSceneCode(): Int {
        return sceneCode
    }


}
