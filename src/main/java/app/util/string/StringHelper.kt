/*
 * Declares StringHelper as a class with no members of its own.
 */
package app.util.string

class StringHelper {

}
