package callback

import action.Callback2
import android.window.OnBackInvokedCallback
import ui.Dismissable

// kind selects how target is treated when the back event arrives.
class BackInvokeCallback(val kind: Int, val target: Any) : OnBackInvokedCallback {

    override fun onBackInvoked() {
        // Any kind other than 0, 1 or 2 runs target as a Runnable; a mismatched target throws.
        when (kind) {
            0 -> (target as ActionHolder).perform()
            1 -> (target as Callback2).invoke()
            2 -> (target as Dismissable).dismiss()
            else -> (target as Runnable).run()
        }
    }
}
