package config.annotation

//① SOURCE:只在源码显示，编译时会丢弃。这个我们最常见了，例如：@Override、@SuppressWarnings。

//② CLASS:编译时会保留，不过在运行时会丢弃。

//③ RUNTIME:运行时也保留，所以可以通过反射去获取注解信息。
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class TypeHint
