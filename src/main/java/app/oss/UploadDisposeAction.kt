/*
 * When run, disposes the uploader's shared disposable.
 */
package app.oss

import io.reactivex.functions.Action

class UploadDisposeAction(private val uploader: OssFileUploader) : Action {
    override fun run() {
        uploader.disposable.dispose()
    }
}
