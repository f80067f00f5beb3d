package com.github.tvbox.osc.ui.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.misc.ComponentHolder

/**
 * The text choices of a list dialog; a click hands the position to the dialog's holder.
 * [mode] tells which dialog's list it is.
 */
class SelectionAdapter(private val holder: ComponentHolder, private val items: List<String>, @JvmField val mode: Int) :
    RecyclerView.Adapter<SelectionAdapter.TextHolder>() {

    // The dialog the list belongs to, and what it lists (read by the settings click handlers).
    @JvmField
    val host: Any = holder

    @JvmField
    val data: Any = items

    class TextHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        val text = TextView(parent.context)
        text.gravity = Gravity.CENTER
        text.isFocusable = true
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return TextHolder(text)
    }

    override fun onBindViewHolder(viewHolder: TextHolder, position: Int) {
        viewHolder.text.text = items[position]
        viewHolder.text.setOnClickListener { holder.onItemSelected(viewHolder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
