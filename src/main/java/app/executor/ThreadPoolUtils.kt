/*
 * Declares an empty class with no members.
 */
package app.executor

class ThreadPoolUtils {

}
