package com.github.tvbox.osc.util

import android.content.Context
import androidx.appcompat.app.AlertDialog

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

    /**
     * Asks for confirmation; onConfirm runs on the confirm button, onCancel (if any) on cancel.
     */
    @JvmStatic
    fun confirmDialog(context: Context, title: String, content: String, confirmText: String, onConfirm: Runnable, onCancel: Runnable?) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(confirmText) { _, _ -> onConfirm.run() }
            .setNegativeButton("取消") { _, _ -> onCancel?.run() }
            .show()
    }
}
