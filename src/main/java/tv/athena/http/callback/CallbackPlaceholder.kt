package tv.athena.http.callback

/*
 * 类描述： 占位实现
 */

class CallbackPlaceholder {

}
