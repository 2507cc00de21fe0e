/*
 * Loads one material by id and exposes the item and a one-shot load status as LiveData.
 * loadMaterial sets a loading flag and enqueues the repository call with MaterialLoadCallback.
 * That callback writes the item and status back through the companion accessors and resets the
 * flag. While a load is in flight, further calls only emit LOADING again and send no second
 * request.
 */
package app.material.edit

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.repository.MaterialRepository
import app.live.TaskResult as LoadStatus
import app.live.SingleLiveEvent
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.viewmodel.BaseAndroidViewModel

class MaterialLoadViewModel(context: Application) : BaseAndroidViewModel(context) {

    private val appContext = context

    /**
     * Guards against duplicate requests. Only MaterialLoadCallback clears it, through setLoading.
     */
    private var loading = false
    private val materialItems = MutableLiveData<MaterialItem>()
    private val loadStatus = SingleLiveEvent<LoadStatus>()

    private val materialRepository: MaterialRepository =
        getRepository(MaterialRepository::class.java)

    fun getAppContext(): Application {
        return appContext
    }

    fun getLoadStatus(): LiveData<LoadStatus> = loadStatus

    fun getItems(): LiveData<MaterialItem> = materialItems

    fun loadMaterial(materialId: String) {
        if (loading) {
            loadStatus.value = LoadStatus.LOADING
            return
        }
        loading = true
        loadStatus.value = LoadStatus.LOADING
        enqueue(
            materialRepository.getMaterialById(materialId),
            MaterialLoadCallback(this)
        )
    }

    companion object {
        fun getLoadStatusOf(m: MaterialLoadViewModel) = m.loadStatus
        fun getItemsOf(m: MaterialLoadViewModel) = m.materialItems
        fun setLoading(m: MaterialLoadViewModel, loading: Boolean) {
            m.loading = loading
        }
    }

}
