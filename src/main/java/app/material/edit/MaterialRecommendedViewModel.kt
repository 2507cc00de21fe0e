/*
 * Fetches recommended materials for an id through MaterialRepository and publishes the result in a
 * LiveData that only this package can write. The requested flag drops repeat calls until
 * RecommendedResponseCallback clears it, so at most one request is in flight at a time.
 */
package app.material.edit

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import e.o.a.viewmodel.RepositoryCallViewModel
import com.ai.fly.base.repository.MaterialRepository
import com.bi.basesdk.pojo.MaterialItem

internal class MaterialRecommendedViewModel(application: Application) :
    RepositoryCallViewModel(application) {
    private val repository = getRepository2(MaterialRepository::class.java)
    internal val materialListLiveData: MutableLiveData<List<MaterialItem>?> = MutableLiveData()
    val materials:LiveData<List<MaterialItem>?> get() = this.materialListLiveData
    internal var requested = false

    fun loadRecommendedMaterials(materialId: String) {
        if (!requested) {
            requested = true
            val call = repository.getRecommendedMaterialList(materialId)
            enqueue(call, RecommendedResponseCallback(this))
        }
    }
}
