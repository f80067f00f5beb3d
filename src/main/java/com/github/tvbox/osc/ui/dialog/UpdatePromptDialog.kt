/*
 * Shows a centered update prompt. When allowDismiss is true it shows a close button; when false it
 * hides that button and shows a hint, a code field and a verify button, which hands the binding
 * and this dialog to UpdatePromptHelper.verifyCode. While open, the dialog is referenced from
 * UpdatePromptHelper.promptDialog. Closing a dismissible prompt stores a close count and a
 * next-due time in Hawk.
 */
package com.github.tvbox.osc.ui.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import com.github.tvbox.osc.R
import com.github.tvbox.osc.databinding.DialogUpdatePromptBinding
import com.github.tvbox.osc.ui.activity.HomeActivity
import com.github.tvbox.osc.util.LOG
import com.github.tvbox.osc.util.UpdatePromptHelper
import com.lxj.xpopup.core.CenterPopupView
import com.orhanobut.hawk.Hawk
import kotlin.io.use

/**
 * 升级提示弹窗
 *
 * 两种模式:
 * 1. 可关闭: 有叉叉
 * 2. 强制更新: 无叉叉, 显示验证码输入框
 * 两种模式都会加载二维码
 */
class UpdatePromptDialog(
    activity: HomeActivity,
    val allowDismiss: Boolean
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.dialog_update_prompt

    override fun onCreate() {
        // Registered before any view setup so UpdatePromptHelper can reach the open dialog;
        // onDismiss clears it again.
        UpdatePromptHelper.promptDialog = this
        val binding = DialogUpdatePromptBinding.bind(popupImplView)

        val btnDismiss = binding.btnDismiss

        if (allowDismiss) {
            // 可关闭模式: 显示叉叉，隐藏验证码输入
            btnDismiss.visibility = View.VISIBLE
            binding.tvForceHint.visibility = View.GONE
            binding.etCode.visibility = View.GONE
            binding.btnVerify.visibility = View.GONE

            btnDismiss.setOnClickListener {
                dismiss()
            }
        } else {
            // 强制更新模式: 隐藏叉叉，显示验证码输入
            btnDismiss.visibility = View.GONE
            binding.tvForceHint.visibility = View.VISIBLE
            binding.etCode.visibility = View.VISIBLE
            binding.btnVerify.visibility = View.VISIBLE

            binding.btnVerify.setOnClickListener {
                UpdatePromptHelper.verifyCode(binding, this)
            }
        }

        // 加载二维码图片
        var qrcodeBitmap: Bitmap? = null
        try {
            // use closes the asset stream even if decoding throws, and decodeStream can also
            // return null for unreadable data.
            qrcodeBitmap = context.assets.open("qrcode_up.jpg").use { stream ->
                BitmapFactory.decodeStream(stream)
            }
        } catch (e: Exception) {
            Log.e("UpdatePromptHelper", "加载二维码失败: qrcode_up.jpg")
            LOG.e("UpdatePromptHelper", e)
        }
        // A missing asset (caught exception) and an undecodable image both leave null, so the
        // image view is hidden rather than shown empty.
        if (qrcodeBitmap != null) {
            binding.ivQrcode.setImageBitmap(qrcodeBitmap)
            binding.ivQrcode.visibility = View.VISIBLE
        } else {
            binding.ivQrcode.visibility = View.GONE
        }
    }

    override fun onDismiss() {
        // Identity check, so dismissing an older dialog cannot clear a reference that a newer
        // dialog has already replaced.
        if (UpdatePromptHelper.promptDialog === this) {
            UpdatePromptHelper.promptDialog = null
        }
        if (allowDismiss) {
            // 记录关闭次数, 下次提示推后 30 天
            val c = Hawk.get("update_prompt_dismiss_count", INITIAL_ZERO)
            Hawk.put("update_prompt_dismiss_count", c + 1)
            // 2592000000 ms is 30 × 86,400,000 ms, so the next prompt is due 30 days after this
            // dismissal.
            Hawk.put("update_prompt_next_due_ms", System.currentTimeMillis() + 2592000000L)
        }
    }

    companion object {
        const val INITIAL_ZERO = 0
    }
}
