/*
 * Turns a login WupResponse into a LoginState. Success requires a positive uid and a non-negative
 * return code. On success the open id, login method, uid and token are saved, and the profile is
 * cached and posted on the EventBus unless it still needs filling in. A failure carries a fixed
 * message for code -1 and the server's sMsg otherwise.
 */
package app.repository

import android.text.TextUtils
import android.util.Log
import app.model.LoginState
import app.model2.ProfileHolder
import app.util.PrefsUtils
import com.ai.fly.R
import com.ai.fly.base.wup.VF.LoginRsp
import io.reactivex.functions.Function
import net.branoto.rpc.WupResponse
import org.greenrobot.eventbus.EventBus

internal class LoginResultMapper(
    private val repository: UserRepositoryImpl,
    private val openId: String?,
    private val loginMethod: Int
) : Function<WupResponse<LoginRsp>, LoginState> {

    override fun apply(wupResult: WupResponse<LoginRsp>): LoginState {
        val loginRsp = wupResult.body
        val code = wupResult.returnCode
        val uid = loginRsp?.tProfile?.tBase?.lUid
        Log.d(
            "UserRepositoryImpl",
            "uid=$uid"
        )

        var loginSuccess = false
        var needModifyUserInfo = false
        var msg = ""

        // A valid uid that comes with code -1 fails this test and falls through to the token
        // message below.
        if (uid != null && uid > 0 && code >= 0) {
            loginSuccess = true
            msg = loginRsp.sMsg
            // These are saved before the profile check, so they are kept even when this login is
            // reported as incomplete.
            PrefsUtils.putString3(R.string.pre_key_login_open_id, openId)
            PrefsUtils.putInt2(R.string.pre_key_login_method, loginMethod)


            repository.setUid(uid)
            repository.setToken(loginRsp.sToken ?: "")
            val tBase = loginRsp.tProfile?.tBase
            // For example, iNew 0 with an icon but no nickname needs no edit, while iNew 1, or an
            // empty icon together with an empty nickname, does.
            needModifyUserInfo =
                loginRsp.iNew > 0 || (TextUtils.isEmpty(tBase?.sIcon) && TextUtils.isEmpty(tBase?.sNickname))

            if (!needModifyUserInfo) {
                repository.setLoginInfo(loginRsp)
                EventBus.getDefault().post(ProfileHolder(loginRsp?.tProfile))
            } else {
                // profile still has to be filled in, so the login is not complete yet
                loginSuccess = false
            }
            Log.d(
                "UserRepositoryImpl",
                "login nickname=" + tBase?.sNickname
            )
        } else if (code == -1) {
            msg = "Check token failed"
        } else {
            msg = if (loginRsp != null) loginRsp.sMsg else ""
        }

        return LoginState(loginSuccess, code, msg, needModifyUserInfo, loginRsp)
    }

}
