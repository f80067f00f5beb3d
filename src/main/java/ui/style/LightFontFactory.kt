/*
 * Creates the sans-serif-light family in normal style each time it is invoked.
 */
package ui.style

import android.graphics.Typeface

object LightFontFactory : () -> Typeface {
    override fun invoke(): Typeface = Typeface.create("sans-serif-light", 0)
}
