/*
 * Marks fields; kept in class files but not readable through reflection.
 */
package config.annotation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD)
annotation class FieldHint
