/*
 * Handles the outcome of a third-party account sign-in on the login screen. A successful Google or
 * Facebook result is forwarded to the login view model, which then completes the app's own login.
 * A cancelled sign-in, and any other failure, hides the loading indicator and shows a toast;
 * failures are also reported to analytics.
 */
package app.login

import account.login.AccountLoginCallback
import app.account.login.entity.AccountLoginEntity
import com.ai.fly.R
import com.ai.fly.biz.login.LoginActivity
import com.sydero.account.entity.AccountLoginResult
import app.util.analytics.AnalyticsReporter
import app.widget.ToastUtils

class ThirdPartyLoginListener(private val activity: LoginActivity) : AccountLoginCallback {
    override fun onLoginResult(entity: AccountLoginEntity?, result: AccountLoginResult?) {
        // A null result, or a null result code, is treated as a failure, so it falls through to
        // the else branch below.
        val resultCode = result?.result ?: AccountLoginResult.ResultCode.FAIL
        when (resultCode) {
            AccountLoginResult.ResultCode.SUCCESS -> {
                // loginType: 6 为 Google, 5 为 Facebook
                when (result?.loginType) {
                    6 -> {
                        // A Google result is passed to the view model as type 2 and carries no
                        // platform token.
                        LoginActivity.getLoginViewModel(activity).login(
                            2,
                            result?.accountId,
                            result?.message,
                            null,
                            result!!
                        )
                    }
                    5 -> {
                        // A Facebook result is passed as type 1 and, unlike Google, includes the
                        // platform access token.
                        LoginActivity.getLoginViewModel(activity).login(
                            1,
                            result?.accountId,
                            result?.message,
                            result?.platformToken?.token,
                            result!!
                        )
                    }
                    else -> {
                    }
                }
            }
            AccountLoginResult.ResultCode.CANCEL -> {
                activity.hideLoading()
                ToastUtils.showToast(R.string.login_third_auth_cancel)
            }
            else -> {
                activity.hideLoading()
                ToastUtils.showToast(R.string.login_third_auth_fail)
                // The platform label is "FACEBOOK" only for login type 5; any other type,
                // including a null result, is reported as "GOOGLE".
                AnalyticsReporter.getInstance().onEvent(
                    "LoginFailed",
                    if (result?.loginType == 5) "FACEBOOK" else "GOOGLE"
                )
            }

        }
    }
}
