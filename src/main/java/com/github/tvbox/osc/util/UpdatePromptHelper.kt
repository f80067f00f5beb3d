package com.github.tvbox.osc.util

import com.blankj.utilcode.util.ToastUtils
import com.github.tvbox.osc.databinding.DialogUpdatePromptBinding
import com.github.tvbox.osc.ui.dialog.UpdatePromptDialog
import com.orhanobut.hawk.Hawk

/**
 * Update-prompt scheduling state kept in Hawk.
 */
object UpdatePromptHelper {

    /**
     * The update prompt dialog currently held, if any.
     */
    @Volatile
    @JvmField
    var promptDialog: UpdatePromptDialog? = null

    /**
     * Initializes the prompt schedule:
     *   - First visit: record the first-open time.
     *   - No due time yet: due = first open + 30 days.
     *   - Else: a due time more than 30 days ahead is pulled back to now + 30 days.
     */
    @JvmStatic
    fun scheduleFirstPrompt() {
        val now = System.currentTimeMillis()
        var firstOpen = Hawk.get<Long>("update_prompt_first_open_ms", -1L)
        // A missing or negative stored value is treated as the first visit.
        if (firstOpen < 0) {
            firstOpen = now
            Hawk.put("update_prompt_first_open_ms", firstOpen)
        }
        // Initialize the dismiss counter if it was never stored.
        if (Hawk.contains("update_prompt_dismiss_count").not()) {
            Hawk.put("update_prompt_dismiss_count", 0)
        }
        val due = Hawk.get<Long>("update_prompt_next_due_ms", -1L)
        if (due < 0) {
            // 30 days is 2,592,000,000 ms; the 30L keeps this Long, as it would overflow Int.
            Hawk.put("update_prompt_next_due_ms", firstOpen + 30L * 24 * 60 * 60 * 1000)
        } else {
            // cap the next due time at 30 days from now
            if (due > now + 30L * 24 * 60 * 60 * 1000) {
                Hawk.put("update_prompt_next_due_ms", now + 30L * 24 * 60 * 60 * 1000)
            }
        }
    }

    /**
     * Forced mode: the prompt closes only on the verification code given out through the update
     * channel (kept under "update_prompt_code"); without a stored code nothing unlocks it.
     */
    @JvmStatic
    fun verifyCode(binding: DialogUpdatePromptBinding, dialog: UpdatePromptDialog) {
        val code = binding.etCode.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        val expected = Hawk.get("update_prompt_code", "")
        if (expected.isEmpty() || code != expected) {
            ToastUtils.showShort("验证码错误")
            return
        }
        Hawk.put("update_prompt_next_due_ms", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000)
        dialog.dismiss()
    }
}
