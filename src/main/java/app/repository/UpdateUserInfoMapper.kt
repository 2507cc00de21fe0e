/*
 * After a user-info update, copies the returned tBase into the LoginRsp passed in at construction,
 * stores that response in the repository again and posts a ProfileHolder. A null tBase gives false
 * and changes nothing; any other tBase gives true, even when the held LoginRsp is null.
 */
package app.repository

import app.model2.ProfileHolder
import com.ai.fly.base.wup.VF.LoginRsp
import com.ai.fly.base.wup.VF.SetUserInfoRsp
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus

internal class UpdateUserInfoMapper(
    private val repository: UserRepositoryImpl,
    private val loginRsp: LoginRsp?
) : Function<SetUserInfoRsp, Boolean> {

    fun updateUserInfo(rsp: SetUserInfoRsp): Boolean {
        var isSuccess = false

        val baseNew = rsp.tBase
        if (baseNew != null) {
            isSuccess = true
            loginRsp?.tProfile?.tBase = baseNew
            repository.setLoginInfo(loginRsp)
            EventBus.getDefault().post(ProfileHolder(loginRsp?.tProfile))
        }

        return isSuccess
    }

    override fun apply(t: SetUserInfoRsp): Boolean {
        return updateUserInfo(t)
    }

}
