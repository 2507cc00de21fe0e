/*
 * Callback with a single run() method that takes no arguments and returns nothing.
 */
package app.common.callback

interface ActionCallback {

    fun run()

}
