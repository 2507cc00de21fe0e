/*
 * Logs the message of a logout response under the tag "Setting"; if the result or value is null,
 * the text "null" is logged.
 */
package app.account

import android.util.Log
import com.ai.fly.base.wup.VF.LogoutRsp
import e.o.a.viewmodel.CallResultCallback
import e.o.a.viewmodel.CallResult

internal object LogoutResultCallback : CallResultCallback<LogoutRsp> {
    public override fun onResult(result: CallResult<LogoutRsp>?) {
        Log.d("Setting", "Logout result: " + result?.value?.sMsg)
    }
}
