/*
 * Source-only marker annotation with no members, so it is not kept in compiled output.
 */
package app.dialog2

@Retention(AnnotationRetention.SOURCE)
annotation class DialogScope
