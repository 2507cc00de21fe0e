/*
 * Loads the cached LoginRsp for the repository's cache key and hands it to the repository. When
 * that response holds a positive uid, it reads the saved open id and login method from preferences
 * and calls autoLogin with them. If there is no cached uid, it only writes a log line.
 */
package app.repository

import android.util.Log
import com.ai.fly.R
import com.ai.fly.base.wup.VF.LoginRsp
import app.util.PrefsUtils
import io.reactivex.functions.Consumer

class AutoLoginConsumer(private val repository: UserRepositoryImpl) : Consumer<Int> {

    override fun accept(isTokenValid: Int) {
        val loginRsp =
            repository.mWupCache.createCache(LoginRsp::class.java, repository.getCacheKey()).load()

        // The loaded value is passed on even when it is null.
        repository.setLoginInfo(loginRsp)

        val uid = loginRsp?.tProfile?.tBase?.lUid
        if (uid != null && uid > 0) {
            // 本地有登录信息
            val currOpenId = PrefsUtils.getString(R.string.pre_key_login_open_id)
            // If no login method has been saved, the method falls back to 2.
            val currLoginMethod = PrefsUtils.getIntOrDefault(R.string.pre_key_login_method, 2)
            Log.d(
                "UserRepositoryImpl",
                "mCurrOpenId=$currOpenId, mCurrLoginMethod=$currLoginMethod"
            )
            repository.autoLogin(currLoginMethod, currOpenId)

        } else {
            // 本地没有登录信息
            Log.d("UserRepositoryImpl", "try auto login no cache")
        }
    }

}
