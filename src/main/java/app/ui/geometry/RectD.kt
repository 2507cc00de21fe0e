/*
 * An immutable rectangle with double-precision left, top, right and bottom edges.
 */
package app.ui.geometry

class RectD(val left: Double, val top: Double, val right: Double, val bottom: Double)
