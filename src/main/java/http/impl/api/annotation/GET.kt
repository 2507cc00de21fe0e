package http.impl.api.annotation

/**
 * A GET call of a service interface: url is the path, appended to the base URL that
 * baseUrlMapping names in HttpService (or a full URL when baseUrlMapping is empty).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class GET(val baseUrlMapping: String = "", val url: String = "")
