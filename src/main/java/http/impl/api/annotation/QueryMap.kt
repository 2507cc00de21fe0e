package http.impl.api.annotation

/** The parameter's map entries are appended to the URL as query parameters. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class QueryMap
