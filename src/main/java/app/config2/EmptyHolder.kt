/*
 * Declares a class with no members, state or behaviour.
 */
package app.config2

class EmptyHolder
