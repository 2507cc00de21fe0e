/*
 * Immutable video metadata: path, pixel width and height, duration in whole seconds, and size in
 * bytes.
 */
package app.files

data class VideoMediaInfo(
    val path: String,
    val width: Int,
    val height: Int,
    val duration: Int,    //second
    val size: Long
)
