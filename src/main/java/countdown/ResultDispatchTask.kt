/*
 * Main-thread completion step of an encode. It releases the helper, stores the output path in the
 * current segment's slot, then signals success.
 */
package countdown

import androidx.lifecycle.MutableLiveData

internal class ResultDispatchTask(private val owner: EncodeListener) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        owner.recorder.release()

        val data = owner.viewModel.getVideoPathList()
        // A null or empty list is left as is; setting the same list again makes LiveData notify
        // its observers.
        if (!data.value.isNullOrEmpty()) {
            data.value?.set(owner.viewModel.currentIndex, owner.outputPath)
            (owner.viewModel.getVideoPathList() as MutableLiveData<ArrayList<String>>).setValue(data.value)
        }

        owner.callback?.onSuccess()
    }
}
