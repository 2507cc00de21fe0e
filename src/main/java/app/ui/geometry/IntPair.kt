/*
 * A mutable pair of integers called left and right, both starting at zero.
 */
package app.ui.geometry

class IntPair {
    var left = 0
    var right = 0
}
