/*
 * Unwraps an HttpResult into the CollectResult it carries, for use as an RxJava map step on
 * collect responses.
 */
package app.music.holder

import com.bi.baseapi.music.service.CollectResult
import com.bi.baseapi.music.service.HttpResult
import io.reactivex.functions.Function

object CollectResultMapper : Function<HttpResult<CollectResult>, CollectResult> {

    override fun apply(results: HttpResult<CollectResult>): CollectResult {
        return results.data
    }
}
