/*
 * Shows each string in items as a focusable TextView row and reports a click to
 * holder.onItemSelected with the row's position.
 */
package com.github.tvbox.osc.ui.adapter

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.misc.ComponentHolder

/**
 * The item list of a picker/chooser dialog held by [holder]; it starts empty.
 */
class DialogItemAdapter(private val holder: ComponentHolder) : RecyclerView.Adapter<DialogItemAdapter.TextHolder>() {

    private val items = ArrayList<String>()

    class TextHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        val text = TextView(parent.context)
        text.isFocusable = true
        return TextHolder(text)
    }

    override fun onBindViewHolder(viewHolder: TextHolder, position: Int) {
        viewHolder.text.text = items[position]
        // The position is read when the click happens, so it matches the row the view is bound to
        // then.
        viewHolder.text.setOnClickListener { holder.onItemSelected(viewHolder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
