/*
 * View holder that keeps a data binding and uses the binding's root as the item view.
 */
package app.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder2<T: ViewDataBinding> protected constructor(
        val binding: T
): RecyclerView.ViewHolder(binding.root) {

}
