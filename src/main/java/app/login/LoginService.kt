package app.login

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.widget.ToastUtils
import com.ai.fly.R
import com.ai.fly.base.repository.UserRepository
import com.ai.fly.biz.login.LoginActivity
import com.bi.baseapi.service.login.ILoginService
import com.bi.baseapi.user.Account
import e.o.a.repository.RepositoryManager

/**
 * The login service of the program: the login state of UserRepository, and LoginActivity as the
 * login dialog.
 */
class LoginService : ILoginService {

    private val userRepository: UserRepository
        get() = RepositoryManager.getRepository(UserRepository::class.java)

    override fun getUid(): Long = userRepository.uid

    override fun getWebToken(): String = userRepository.token ?: ""

    override fun isLogin(): Boolean = userRepository.isLogin

    /** The signed-in user (uid, nickname, avatar), or null when signed out. */
    override fun getCurrentAccount(): Account? {
        if (!userRepository.isLogin) return null
        val base = userRepository.userProfile?.tBase
        return Account().apply {
            userId = userRepository.uid
            name = base?.sNickname ?: ""
            icon = base?.sIcon ?: ""
        }
    }

    override fun showLoginDialog(activity: FragmentActivity?, source: Int) {
        LoginActivity.start(activity, source.toString())
    }

    override fun doLoginFail(activity: Activity?, errorCode: Int, errorMessage: String?) {
        ToastUtils.showToast(R.string.login_failed_tips)
    }
}
