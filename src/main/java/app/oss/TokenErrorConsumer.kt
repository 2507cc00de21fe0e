/*
 * Forwards a token-fetch failure to the uploader's outer emitter, if one is set, then logs it.
 */
package app.oss

import io.reactivex.functions.Consumer
import log.util.KLog

class TokenErrorConsumer(private val uploader: OssFileUploader) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        uploader.mEmitter?.onError(e)
        KLog.errorWithCause("OssFileUploader", "fetchOssToken Error! ", e)
    }
}
