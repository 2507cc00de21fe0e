/*
 * Wraps the user repository for the account screen: it reports whether a user is logged in and
 * sends a logout request.
 */
package app.account

import android.app.Application
import com.ai.fly.base.repository.UserRepository
import e.o.a.repository.RepositoryManager
import e.o.a.viewmodel.RepositoryCallViewModel

class AccountViewModel(application: Application?) : RepositoryCallViewModel(application) {

    private val userRepository = RepositoryManager.getRepository(UserRepository::class.java)

    fun isLoggedIn(): Boolean {
        return userRepository.isLogin
    }

    fun logout() {
        val call = userRepository.logout()
        // The callback body is empty, so nothing here reacts to the logout call succeeding or
        // failing.
        enqueue(call) { }
    }
}
