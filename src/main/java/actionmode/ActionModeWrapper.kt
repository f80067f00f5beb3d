package actionmode

import android.content.Context

import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.SupportActionModeWrapper

/**
 * AppCompat's framework ActionMode wrapper, keeping the wrapped support mode at hand.
 */
class ActionModeWrapper(context: Context, @JvmField val wrappedMode: ActionMode?) :
    SupportActionModeWrapper(context, wrappedMode)
