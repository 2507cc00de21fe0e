/*
 * Mutable data class pairing a menu item's display text with its Long id.
 */
package app.dialog2

data class MenuItem(var text: CharSequence, var id: Long)
