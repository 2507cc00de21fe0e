/*
 * Keeps the in-memory user session (uid, token, profile) and sends login, logout and profile-setup
 * requests through UserService, each carrying the shared UserId from getUserId. setLoginInfo fills
 * the session from a login response, caches that response under one fixed key and posts login
 * events. clearLoginCache undoes all of this and posts logout events.
 */
package app.repository

import com.ai.fly.ebevent.EBLoginSuccess
import android.text.TextUtils
import android.util.Log
import app.cache.RepositoryAccess as BaseRepositoryImpl
import app.cache.JceCacheFactory as WupCacheFactory
import e.o.a.repository.Repository
import app.model2.EBLogout
import app.account.event.LoginEvent
import app.account.event.LogoutEvent
import com.ai.fly.files.CommonUtils
import app.model.LoginState as LoginResult
import app.util.PrefsUtils
import com.ai.fly.R
import com.ai.fly.base.repository.CacheType
import com.ai.fly.base.repository.ServiceType
import com.ai.fly.base.repository.UserRepository
import com.ai.fly.base.wup.VF.LoginReq
import com.ai.fly.base.wup.VF.LoginRsp
import com.ai.fly.base.wup.VF.LogoutReq
import com.ai.fly.base.wup.VF.LogoutRsp
import com.ai.fly.base.wup.VF.SetUserInfoReq
import com.ai.fly.base.wup.VF.UserBase
import com.ai.fly.base.wup.VF.UserId
import com.ai.fly.base.wup.VF.UserProfile
import com.ai.fly.repository.UserService
import account.login.AccountManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

@Repository
class UserRepositoryImpl : BaseRepositoryImpl(), UserRepository {

    /**
     * mUid stays 0 and mToken stays empty until setLoginInfo, setUid or setToken changes them, and
     * clearLoginCache resets them.
     */
    private var mUid: Long = 0
    private var mUserProfile: UserProfile? = null
    private var mUserId: UserId? = null
    private var mToken: String = ""

    private val mUserService: UserService = getRetrofit(ServiceType.WUP).create(UserService::class.java)
    val mWupCache: WupCacheFactory = getCacheFactory(CacheType.WUP) as WupCacheFactory


    /**
     * A non-empty debug country saved in prefs overrides the device country.
     */
    override fun getCountry(): String {
        var country = PrefsUtils.getStringOrDefault(R.string.pre_key_debug_country, "")
        if (TextUtils.isEmpty(country)) {
            country = CommonUtils.getCountry()
        }

        return country
    }

    override fun getGuid(): String {
            return CommonUtils.getDeviceId()
    }

    override fun getToken(): String {
        return mToken
    }

    override fun getUA(): String {
        return CommonUtils.getUA()
    }

    override fun getUid(): Long {
        return mUid
    }

    override fun getUserId(): UserId {
        // Country, UA and guid are set only when the object is first built, but token and uid are
        // rewritten on every call, so the one reused instance follows later logins and logouts.
        if (mUserId == null) {
            mUserId = UserId()
            mUserId?.sCountry = getCountry()
            mUserId?.sVersion = getUA()
            mUserId?.sGuid = getGuid()
        }

        mUserId?.sToken = getToken()
        mUserId?.lUid = getUid()

        return mUserId!!
    }

    override fun getUserProfile(): UserProfile? {
        return mUserProfile
    }

    override fun getVersion(): String {
        return CommonUtils.getVersionName()
    }

    /**
     * A profile and a positive uid are both required, so setUid alone does not make the user count
     * as logged in.
     */
    override fun isLogin(): Boolean {
        return mUserProfile != null && mUid > 0
    }

    override fun login(iLoginMethod: Int, sOpenId: String?, sIdToken: String?, sBusinessToken: String?): Observable<LoginResult> {
        val loginReq = LoginReq()
        loginReq.tId = getUserId()
        loginReq.iLoginMethod = iLoginMethod
        loginReq.sBusinessToken = sBusinessToken
        loginReq.sIdToken = sIdToken
        loginReq.sOpenId = sOpenId

        // LoginResultMapper turns the response into a LoginResult and is given this repository,
        // the open id and the login method.
        return mUserService.login(loginReq)
            .map(LoginResultMapper(this, sOpenId, iLoginMethod))
    }


    override fun logout(): Observable<LogoutRsp> {
        val loginReq = LogoutReq()
        // The clone is taken before clearLoginCache zeroes uid and token. The local session is
        // cleared at once, before the returned logout request is subscribed.
        loginReq.tId = getUserId().clone() as UserId

        clearLoginCache()

        return mUserService.logout(loginReq)
    }

    override fun setInitUserInfo(sNickname: String?, sIcon: String?, eMod: Int, rsp: LoginRsp?): Observable<Boolean> {
        val loginReq = SetUserInfoReq()
        loginReq.tId = getUserId()

        loginReq.tBase = UserBase()
        loginReq.tBase.sIcon = sIcon
        loginReq.tBase.sNickname = sNickname
        loginReq.eMod = eMod

        return mUserService.setUserInfo(loginReq)
            .map(UpdateUserInfoMapper(this, rsp))
    }

    override fun tryAutoLogin() {
        Log.d("UserRepositoryImpl", "tryAutoLogin")
        // Emits a single 0 on the io scheduler, so AutoLoginConsumer runs off the calling thread.
        Observable.just(0)
            .subscribeOn(Schedulers.io())
            .doOnNext(AutoLoginConsumer(this))
            .subscribe(AutoLoginSuccessAction, AutoLoginErrorAction)
    }

    fun clearLoginCache() {

        // Sign out of the third-party account that matches the stored login method
        when (PrefsUtils.getIntOrDefault(R.string.pre_key_login_method, 2)) {
            1 -> {
                AccountManager.getInstance().logout(5)
            }
            2 -> {
                AccountManager.getInstance().logout(6)
            }
        }

        mUid = 0
        mToken = ""
        mUserProfile = null

        // An empty LoginRsp overwrites the saved response under the same key setLoginInfo uses,
        // instead of removing the entry.
        mWupCache.createCache(LoginRsp::class.java, getCacheKey()).save(LoginRsp())
        PrefsUtils.putString3(R.string.pre_key_login_open_id, "")
        EventBus.getDefault().post(EBLogout())
        app.handler.EventBus.post(LogoutEvent())
    }

    fun autoLogin(iLoginMethod: Int, sOpenId: String?) {
        Log.d("UserRepositoryImpl", "autoLogin")
        // Only the method and open id are sent, with both tokens null; results and errors are
        // handled on the io scheduler.
        login(iLoginMethod, sOpenId, null, null)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(AutoLoginCallback(this), AutoLoginErrorCallback)
    }

    fun setLoginInfo(rsp: LoginRsp?) {
        val uid = rsp?.tProfile?.tBase?.lUid
        // A null response, or one without a positive uid, is ignored: no state change, no cache
        // write and no events. A null token is stored as an empty string.
        if (rsp != null && uid != null && uid > 0) {
            this.mUid = uid
            this.mToken = rsp.sToken ?: ""
            this.mUserProfile = rsp.tProfile

            Log.d("UserRepositoryImpl", "setLoginInfo uid=" + uid + ", name=" + mUserProfile?.tBase?.sNickname)

            mWupCache.createCache(LoginRsp::class.java, getCacheKey()).save(rsp)
            EventBus.getDefault().post(EBLoginSuccess())
            app.handler.EventBus.post(LoginEvent())
        }
    }

    /**
     * setLoginInfo and clearLoginCache share this key, so only one login response is ever cached.
     */
    fun getCacheKey(): String {
        return "user_repository_login_rsp"
    }

    fun setUid(uid: Long) {
        mUid = uid
    }

    fun setToken(token: String) {
        mToken = token
    }

    companion object
}
