/*
 * Declares an internal class holding only an empty companion object.
 */
package app.notch

internal class DisplayCutoutUitls {

    companion object

}
