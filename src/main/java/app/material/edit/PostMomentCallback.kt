/*
 * Turns the post-moment RPC result into a status on MaterialPostViewModel. A call error becomes an
 * error status that wraps the cause with a default message. A negative return code becomes an
 * error carrying the server message or a not-logged-in fallback. Any other response sets IDLE. A
 * missing response is logged and reported as an error.
 */
package app.material.edit

import com.ai.fly.R
import com.ai.fly.base.wup.VF.PostMomentRsp
import app.live.TaskResult as LoadStatus
import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallResultCallback as ResultCallback
import app.log.Logger
import net.branoto.rpc.WupResponse

class PostMomentCallback(private val host: MaterialPostViewModel) :
    ResultCallback<WupResponse<PostMomentRsp>> {
    override fun onResult(result: CallResult<WupResponse<PostMomentRsp>>) {
        val errMsgDefault = host.getAppContext().getString(R.string.post_video_failed)
        result.error?.let {
            host.getPostLoadStatus().value = LoadStatus.ofError(
                java.lang.Exception(errMsgDefault, it)
            )
            Logger.tag("MaterialEditResultViewModel").error(it, "postMoment")
            return
        }
        result.data?.let {
            // Zero and positive codes both count as success, so a returnCode of 0 or 3 leads to
            // IDLE.
            if (it.returnCode < 0) {
                val errMsg = it.body?.sMsg ?: host.getAppContext()
                    .getString(R.string.post_video_failed_no_login)
                host.getPostLoadStatus().value = LoadStatus.ofError(
                    java.lang.Exception(errMsg)
                )
                return
            }
            Logger.tag("MaterialEditResultViewModel").info(it.body.toString())
            host.getPostLoadStatus().value = LoadStatus.IDLE
            return
        }
        val ex = Exception("PostMomentRsp is null")
        Logger.tag("MaterialEditResultViewModel").error(ex, "postMoment")
        host.getPostLoadStatus().value = LoadStatus.ofError(ex)

    }
}
