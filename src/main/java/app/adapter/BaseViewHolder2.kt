package app.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Constructor is protected, so only subclasses can create instances.
 */
open class BaseViewHolder2<T: ViewDataBinding> protected constructor(
): RecyclerView.ViewHolder(View::class.java.cast(null)) {

}
