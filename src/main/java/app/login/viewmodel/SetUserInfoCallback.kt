/*
 * Ends login after the user-info call. Only a true result marks the kept LoginState as logged in,
 * posts it and records a success. A null or false result clears loginResult and records a failure.
 */
package app.login.viewmodel

import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallResultCallback
import app.model.LoginState

class SetUserInfoCallback<T> internal constructor(
    private val viewModel: LoginViewModel,
    private val loginData: LoginState,
    private val loginType: Int
) : CallResultCallback<Boolean> {

    override fun onResult(result: CallResult<Boolean>) {
        val data = result.value
        if (data == null || !data) {
            viewModel.loginResult.value = null
            viewModel.trackLogin(false, loginType)
            return
        }
        loginData.loggedIn = true
        viewModel.loginResult.value = loginData
        viewModel.trackLogin(true, loginType)
    }
}
