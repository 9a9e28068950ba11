/*
 * RecyclerView holder base; subclasses bind an item of type T in setData.
 */
package si.ixveno.pohod.about

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun setData(item: T)
}
