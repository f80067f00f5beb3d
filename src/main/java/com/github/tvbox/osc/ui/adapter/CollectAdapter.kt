package com.github.tvbox.osc.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter4.BaseDifferAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.github.tvbox.osc.R
import com.github.tvbox.osc.cache.VodCollect
import com.github.tvbox.osc.glide.PosterGlide

/**
 * Grid of the older favourites screen (CollectListFragment): poster and name of each VodCollect.
 * c runs on a click with the item, b on a long press with the card and its position.
 */
class CollectAdapter : BaseDifferAdapter<VodCollect, QuickViewHolder>(diffCallback) {

    var b: ((View, Int) -> Unit)? = null
    var c: ((VodCollect) -> Unit)? = null

    init {
        setOnItemClickListener { _, _, position -> getItem(position)?.let { c?.invoke(it) } }
        setOnItemLongClickListener { _, view, position ->
            b?.invoke(view, position)
            true
        }
    }

    /** Position of the item in the current list, -1 when it is no longer there. */
    fun indexOf(item: VodCollect): Int = items.indexOf(item)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(R.layout.item_grid, parent)

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: VodCollect?) {
        if (item == null) return
        holder.setText(R.id.tvName, item.name)
        holder.getView<TextView>(R.id.tvYear).visibility = View.GONE
        holder.getView<TextView>(R.id.tvRating).visibility = View.GONE
        holder.getView<TextView>(R.id.tvNote).visibility = View.GONE
        PosterGlide.into(holder.getView(R.id.ivThumb), item.pic)
    }

    companion object {
        /** A favourite is its vod on its site. */
        val diffCallback = object : DiffUtil.ItemCallback<VodCollect>() {
            override fun areItemsTheSame(oldItem: VodCollect, newItem: VodCollect) =
                oldItem.vodId == newItem.vodId && oldItem.sourceKey == newItem.sourceKey

            override fun areContentsTheSame(oldItem: VodCollect, newItem: VodCollect) = oldItem == newItem
        }
    }
}
