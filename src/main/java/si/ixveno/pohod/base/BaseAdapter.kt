/*
 * Generic RecyclerView adapter that inflates each row as a data-binding layout: subclasses supply
 * the layout for each view type and the item for each position, and the holder binds that item to
 * the layout's variable. An optional listener receives the clicked row's position.
 */
package si.ixveno.pohod.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter(private val listener: OnItemClickListener? = null) :
        RecyclerView.Adapter<BaseAdapter.ViewHolder>() {
    abstract fun itemForPosition(position: Int): Any?
    abstract fun layoutIdForViewType(viewType: Int): Int


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemForPosition(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context),
                layoutIdForViewType(viewType),
                parent, false)
        return ViewHolder(binding, listener)
    }

    class ViewHolder(private val dataBinding: ViewDataBinding, private val listener: OnItemClickListener? = null) : RecyclerView.ViewHolder(dataBinding.root) {

        init {

            if (listener != null)
                dataBinding.root.setOnClickListener { v ->
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION)
                        listener?.onItemClick(position)
                }
        }

        fun bind(item: Any?) {
            // A null item leaves the previous binding in place.
            if (item != null) {
                // 1 is the data binding variable id of the bound item
                dataBinding.setVariable(1, item)
                dataBinding.executePendingBindings()
            }
        }


    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
