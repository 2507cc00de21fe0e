package tv.athena.http.api

/**
 * The answer to an IRequest: its HTTP status and the body converted to the service method's type.
 */
interface IResponse<out T> {
    val statusCode: Int

    val result: T?
}
