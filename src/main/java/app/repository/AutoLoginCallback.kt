/*
 * Handles the result of an automatic login. It logs the result code, the success flag and whether
 * a token is present, then clears the repository's login state when the code is -2.
 */
package app.repository

import android.util.Log
import app.model.LoginState as LoginResult
import io.reactivex.functions.Consumer

class AutoLoginCallback(private val repository: UserRepositoryImpl) : Consumer<LoginResult> {
    /**
     * A null result is only logged.
     */
    override fun accept(loginState: LoginResult?) {
        Log.d(
            "UserRepositoryImpl",
            "Auto login callback" +
                    " resultCode=" + loginState?.code +
                    ", success=" + loginState?.loggedIn +
                    ", hasToken=" + (loginState?.token != null)
        )

        if (loginState != null
            && loginState.code == -2
        ) {
            repository.clearLoginCache()
        }
    }
}
