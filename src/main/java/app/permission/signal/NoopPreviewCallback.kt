/*
 * A camera preview callback singleton that ignores every preview frame it receives.
 */
package app.permission.signal

import android.hardware.Camera

object NoopPreviewCallback : Camera.PreviewCallback {
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) = Unit
}
