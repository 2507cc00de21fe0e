/*
 * Handles the first login call for LoginViewModel. A null state, or one with neither flag nor
 * loggedIn set, clears loginResult and records a failure. When flag is set, the user-info step is
 * started and nothing is posted yet. Otherwise, loggedIn posts the state and records a success.
 */
package app.login.viewmodel

import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallResultCallback
import app.model.LoginState
import com.sydero.account.entity.AccountLoginResult

class LoginCallback<T> internal constructor(
    private val viewModel: LoginViewModel,
    private val loginType: Int,
    private val accountLoginResult: AccountLoginResult
) : CallResultCallback<LoginState> {

    override fun onResult(result: CallResult<LoginState>) {
        val data = result.value
        if (data == null) {
            viewModel.loginResult.value = null
            viewModel.trackLogin(false, loginType)
            return
        }

        when {
            // flag is checked first, so it takes this path even when loggedIn is also true.
            data.flag -> viewModel.setUserInfo(
                loginType,
                accountLoginResult,
                data,
                data.response
            )
            data.loggedIn -> {
                viewModel.loginResult.value = data
                viewModel.trackLogin(true, loginType)
            }
            else -> {
                viewModel.loginResult.value = null
                viewModel.trackLogin(false, loginType)
            }
        }
    }
}
