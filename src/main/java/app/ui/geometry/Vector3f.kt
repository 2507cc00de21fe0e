/*
 * An immutable float vector with three components: x, y and z.
 */
package app.ui.geometry

class Vector3f(val x: Float, val y: Float, val z: Float)
