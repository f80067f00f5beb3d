/*
 * Shows each rate in values as a centred, focusable TextView and marks the row at selectedIndex as
 * selected. A click on a row passes the adapter and that row's position to SettingClickListener
 * with code 0.
 */
package app.settings

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/** The rates of the speed panel, e.g. "1.25x"; the one playing now is selected. */
class RateOptionAdapter(@JvmField val host: VodListener, @JvmField val values: FloatArray, @JvmField val selectedIndex: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(parent.context)
        text.gravity = Gravity.CENTER
        text.isFocusable = true
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val text = holder.itemView as TextView
        // Float.toString gives "1.0x" for 1f and "1.25x" for 1.25f.
        text.text = values[position].toString() + "x"
        text.isSelected = position == selectedIndex
        // A new listener is set on every bind, because a recycled view still carries the listener
        // for its old position.
        text.setOnClickListener(SettingClickListener(this, position, 0))
    }

    override fun getItemCount(): Int = values.size
}
