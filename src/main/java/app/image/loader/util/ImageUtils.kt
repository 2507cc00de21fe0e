/*
 * Empty class with no members and no state.
 */
package app.image.loader.util

class ImageUtils
