/*
 * Declares a public singleton object with no body or members.
 */
package app.event

object EventHolder
