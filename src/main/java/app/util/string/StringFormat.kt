/*
 * Formats the receiver with args, and returns it unchanged when args are empty or formatting
 * throws.
 */
package app.util.string

fun String.format(vararg args: Any?): String {
    var ret = this
    try
    {
        if (args.isNotEmpty()) {
            ret = String.format(this, *args)
        }
    }
    catch (ex: Exception)
    {
        //不管它
    }
    return ret
}
