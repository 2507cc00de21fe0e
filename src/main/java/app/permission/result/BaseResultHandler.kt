package app.permission.result

import app.permission.holder.ResultCallback

/**
 * Holds the callbacks for the success and failure outcomes of a check; an unset one is null and
 * the outcome is dropped.
 */
abstract class BaseResultHandler<T> {
    var onSuccess: ResultCallback<T>? = null
    var onFailure: ResultCallback<T>? = null

    fun successCallback(): ResultCallback<T>? = onSuccess

    fun failureCallback(): ResultCallback<T>? = onFailure
}
