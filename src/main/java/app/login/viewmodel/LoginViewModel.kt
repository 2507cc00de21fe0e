/*
 * Runs login in two steps. login enqueues the repository call with a LoginCallback, and that
 * callback may call setUserInfo, which enqueues a second call handled by SetUserInfoCallback. Both
 * callbacks end by setting loginResult and calling trackLogin.
 */
package app.login.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import e.o.a.repository.RepositoryManager
import e.o.a.viewmodel.RepositoryCallViewModel
import app.util.analytics.AnalyticsReporter
import app.model.LoginState
import com.ai.fly.base.repository.UserRepository
import com.ai.fly.base.wup.VF.LoginRsp
import com.sydero.account.entity.AccountLoginResult

public class LoginViewModel(application: Application?) : RepositoryCallViewModel(application) {
    /**
     * Set to null after a failure and to the LoginState after a success.
     */
    val loginResult: MutableLiveData<LoginState?> = MutableLiveData()
    private val userRepository: UserRepository

    init {
        userRepository = RepositoryManager.getRepository(
            UserRepository::class.java
        )
    }

    fun login(
        loginType: Int,
        code: String?,
        token: String?,
        verToken: String?,
        accountLoginResult: AccountLoginResult
    ) {
        val genObsPair = userRepository.login(
            loginType,
            code,
            token,
            verToken
        )
        // The callback keeps loginType and accountLoginResult so that a following setUserInfo step
        // can reuse them.
        enqueue(
            genObsPair,
            LoginCallback<LoginState>(this, loginType, accountLoginResult)
        )
    }

    fun setUserInfo(
        loginType: Int,
        accountLoginResult: AccountLoginResult,
        loginData: LoginState,
        rsp: LoginRsp
    ) {
        val pair =
            userRepository.setInitUserInfo(
                accountLoginResult.nickName,
                accountLoginResult.avatarUrl,
                1, rsp
            )
        enqueue(
            pair,
            SetUserInfoCallback<Boolean>(this, loginData, loginType)
        )
    }

    fun trackLogin(isSuccess: Boolean, loginType: Int) {
        val name: String
        name = if (isSuccess) "LoginSuccess" else "LoginFailed"
        // Any loginType other than 1 is reported as GOOGLE.
        AnalyticsReporter.getInstance()
            .onEvent(
                name,
                if (loginType == 1) "FACEBOOK" else "GOOGLE"
            )
    }
}
