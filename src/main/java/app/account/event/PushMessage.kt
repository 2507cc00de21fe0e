/*
 * Push payload record: messageType defaults to 0, and every other field must be supplied.
 */
package app.account.event

data class PushMessage(
    var messageType: Int = 0,
    var data : String,
    var desc : String,
    var serverName : String,
    var methodName : String,
    var headers : Map<String,String>,
)
