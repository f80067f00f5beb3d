package com.github.tvbox.osc.ui.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.async.CredentialKeys
import app.misc.ComponentHolder

import com.github.tvbox.osc.bean.Live

/**
 * The live sources of the current config; a click makes the item the current live source
 * when the list is [selectable].
 */
class ListDialogAdapter(private val holder: ComponentHolder) : RecyclerView.Adapter<ListDialogAdapter.TextHolder>() {

    @JvmField
    val items: List<Live> = CredentialKeys.helper.list

    @JvmField
    var selectable = false

    class TextHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        val text = TextView(parent.context)
        text.gravity = Gravity.CENTER
        text.isFocusable = true
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return TextHolder(text)
    }

    override fun onBindViewHolder(viewHolder: TextHolder, position: Int) {
        val item = items[position]
        viewHolder.text.text = item.name
        viewHolder.text.isActivated = item === CredentialKeys.helper.current
        viewHolder.text.setOnClickListener {
            if (selectable) {
                // The pick becomes the current live source, kept as the live config's home.
                CredentialKeys.helper.current = item
                CredentialKeys.helper.config.home(item.name).save()
                (holder.quaternary as android.app.Dialog).dismiss()
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
