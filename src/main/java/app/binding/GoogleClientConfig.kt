/*
 * Singleton GoogleConfig whose getClientId returns one fixed client id string.
 */
package app.binding

import account.config.GoogleConfig

object GoogleClientConfig : GoogleConfig {

    override fun getClientId(): String {
        return "YOUR_CLIENT_ID.apps.googleusercontent.com"
    }
}
