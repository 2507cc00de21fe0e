package config.annotation

//② CLASS:编译时会保留，不过在运行时会丢弃。

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class TypeMarker
