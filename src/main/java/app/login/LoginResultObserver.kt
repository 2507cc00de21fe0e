/*
 * Reacts to a login result by always hiding the activity's loading indicator, then showing a
 * failure toast for a null or not-logged-in state. On success it shows a success toast and closes
 * the login screen.
 */
package app.login

import androidx.lifecycle.Observer
import com.ai.fly.R
import com.ai.fly.biz.login.LoginActivity
import app.model.LoginState
import app.util.Logger
import app.widget.ToastUtils

/**
 * @Desc 登录观察者
 */
class LoginResultObserver(private val activity: LoginActivity) : Observer<LoginState?> {
    override fun onChanged(loginState: LoginState?) {
        activity.hideLoading()
        if (loginState != null) {
            if (loginState.loggedIn) {
                ToastUtils.showSuccessToast(R.string.login_success_tips)
                activity.finish()
            } else {
                Logger.logDebug("msg = ${loginState.token}")
                ToastUtils.showToast(R.string.login_failed_tips)
            }
        } else {
            ToastUtils.showToast(R.string.login_failed_tips)
        }

    }
}
