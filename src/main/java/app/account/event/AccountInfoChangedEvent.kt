/*
 * Mutable holder of an Account, usable wherever a MessageTarget is expected.
 */
package app.account.event

import app.handler.MessageTarget
import com.bi.baseapi.user.Account

data class AccountInfoChangedEvent(
    var account: Account,
) : MessageTarget
