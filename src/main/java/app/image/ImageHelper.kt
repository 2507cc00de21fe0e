/*
 * Declares ImageHelper as a class with no members of its own.
 */
package app.image

class ImageHelper {
}
