/*
 * Shows up to two recommended materials for a material id in two fixed item views, and hides the
 * section when there are none. The id arrives in the arguments written by newInstance. On first
 * use the view model fetches the list, and MaterialListObserver hands it to showData. showData
 * writes the shown list back into the arguments, so a recreated fragment restores it from there
 * instead of requesting again. Clicks on either slot go to the two item click listeners.
 */
package app.material.edit

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import app.ui.base.ViewCacheMvpFragment
import com.ai.fly.R
import com.ai.fly.view.MaterialItemView
import com.bi.basesdk.pojo.MaterialItem

class MaterialRecommendedFragment : ViewCacheMvpFragment() {
    private var materialId: String? = null
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(MaterialRecommendedViewModel::class.java)
    }
    override val rootLayoutId = R.layout.activity_material_recommended

    companion object {
        fun newInstance(materialId: String): MaterialRecommendedFragment {
            val bundle = Bundle()
            bundle.putString("key_material_id", materialId)
            val f = MaterialRecommendedFragment()
            f.arguments = bundle
            return f
        }
    }

    override fun getLayoutId(): Int {
        return rootLayoutId
    }

    override fun initListeners() {
        arguments?.apply {
            materialId = getString("key_material_id")
        }
        // Restoring first lets a recreated fragment show the saved list without a new request.
        // With no saved list and no id, nothing is loaded and the section keeps its layout
        // default.
        val materialList = restoreMaterialList()
        if (materialList != null) {
            //restore instance of the fragment
            showData(materialList)
        } else {
            materialId?.apply {
                viewModel.loadRecommendedMaterials(this)
            }
        }
    }

    override fun initViews() {
        requireView().findViewById<MaterialItemView>(R.id.materialItemView1).setOnClickListener(
            FirstItemClickListener(this)
        )
        requireView().findViewById<MaterialItemView>(R.id.materialItemView2).setOnClickListener(
            SecondItemClickListener(this)
        )
        viewModel.materials.observe(this, MaterialListObserver(this))
    }

    private fun restoreMaterialList(): List<MaterialItem>? {
        arguments?.let {
            val serializable = arguments?.getSerializable("key_material_list")
            // Only the outer List type can be checked at runtime. The element type is assumed from
            // saveMaterialList, which writes this key in this file.
            if (serializable is List<*>) {

                @Suppress("UNCHECKED_CAST")
                return serializable as List<MaterialItem>
            }
        }
        return null
    }

    fun showData(materials: List<MaterialItem>?) {
        if (!materials.isNullOrEmpty()) {
            val recommendedRootLayout = requireView().findViewById<LinearLayout>(R.id.recommendedRootLayout)
            recommendedRootLayout.visibility = View.VISIBLE
            val firstItem = materials[0]
            val firstItemView =
                requireView().findViewById<MaterialItemView>(R.id.materialItemView1)
            firstItemView.bindData(firstItem)
            // With a one-item list, getOrNull passes null to the second view instead of throwing.
            val secondMaterialItem = materials.getOrNull(1)
            val secondItemView =
                requireView().findViewById<MaterialItemView>(R.id.materialItemView2)
            secondItemView.bindData(secondMaterialItem)
            saveMaterialList(materials)
        } else {
            val recommendedRootLayout = requireView().findViewById<LinearLayout>(R.id.recommendedRootLayout)
            recommendedRootLayout.visibility = View.GONE
        }
    }

    // Keeps the shown list in the arguments so it can be restored when the fragment is recreated
    private fun saveMaterialList(materialList: List<MaterialItem>) {
        // When arguments already exist, this is the same bundle, so the put takes effect at once.
        // The assignment below matters only for a fresh bundle, and it is skipped once state is
        // saved, because arguments cannot be replaced then. ArrayList is used because it is
        // Serializable.
        val bundle = arguments ?: Bundle()
        bundle.putSerializable(
            "key_material_list",
            ArrayList(materialList)
        )
        if (!isStateSaved) arguments = bundle
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
