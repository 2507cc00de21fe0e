package http.impl.api.annotation

/** The parameter is sent as the value of the request header named key. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Header(val key: String)
