/*
 * Pushes each non-null upload progress value from the RxJava stream into the post view model's
 * status.
 */
package app.material.edit

import app.live.TaskResult as LoadStatus
import io.reactivex.functions.Consumer

class ProgressConsumer(private val host: MaterialPostViewModel) : Consumer<Float> {
    override fun accept(it: Float?) {
        it?.let {
            host.getPostLoadStatus().value = LoadStatus.ofProgress(it)
        }
    }
}
