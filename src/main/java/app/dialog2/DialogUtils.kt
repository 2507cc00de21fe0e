/*
 * Empty class with no members or behaviour.
 */
package app.dialog2

class DialogUtils
