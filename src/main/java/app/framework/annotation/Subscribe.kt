package app.framework.annotation

/**
 * Marks a method that takes messages of the bus (app.handler.EventBus): the class's
 * `$$SlyBinder` calls it with each posted event of its parameter's type.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscribe
