package com.github.tvbox.osc.util

import android.content.Context

import com.lxj.xpopup.XPopup

object XPopupHelper {
    
    /**
     * create XPopup builder with its dark flag taken from Utils.isNightMode()
     */
    @JvmStatic
    fun createBuilder(context: Context): XPopup.Builder {
        val builder = XPopup.Builder(context)
        // Set on every new builder, so a theme change applies to the next popup.
        builder.a.q = Utils.isNightMode()
        return builder
    }
}
