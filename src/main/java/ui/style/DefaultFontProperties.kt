/*
 * Holds one Typeface, created by LightFontFactory on first read and then reused.
 */
package ui.style

import android.graphics.Typeface

val DEFAULT_FONT: Typeface by lazy { LightFontFactory() }
