/*
 * Mutable wrapper that holds exactly one PushMessage in its data property.
 */
package app.account.event

data class ReceivePushMessageEvent(
    var data : PushMessage,
)
