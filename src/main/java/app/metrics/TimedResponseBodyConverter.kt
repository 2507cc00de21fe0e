/*
 * Wraps another Retrofit body converter, measures how long its conversion takes and reports both
 * success and failure through MetricsRetrofitConverterFactory.reportOn.
 */
package app.metrics

import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException

class TimedResponseBodyConverter<F, T>(private val delegate: Converter<ResponseBody, Any>, private val label: String) : Converter<ResponseBody, Any> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): Any? {
        // A body of length 0 returns null without calling the delegate or reporting. An unknown
        // length of -1 still goes through.
        if (value.contentLength() == 0L) {
            return null
        }
        val start = System.currentTimeMillis()
        return try {
            val convert = delegate.convert(value)
            MetricsRetrofitConverterFactory.reportOn(label, convert, null, value, System.currentTimeMillis() - start)
            return convert
        } catch (error: Throwable) {
            MetricsRetrofitConverterFactory.reportOn(label, null, error, value, System.currentTimeMillis() - start)
            // The error is reported before it is rethrown, so the caller still receives the
            // original error.
            throw error
        }
    }

}
