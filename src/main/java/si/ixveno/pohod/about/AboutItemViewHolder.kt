package si.ixveno.pohod.about

import android.content.Context
import android.view.View

// ViewHolder for about items

class AboutItemViewHolder(
    val context: Context,
    itemView: View
) : BaseViewHolder<AboutAdapterItem>(itemView) {

    /**
     * Reads nothing from the item. The listener only makes the row respond to taps.
     */
    override fun setData(item: AboutAdapterItem) {
        // Click listener with no action
        itemView.setOnClickListener {
        }
    }
}
