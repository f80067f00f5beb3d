/*
 * Animator listener with empty start, cancel and repeat callbacks; onAnimationEnd is the only
 * callback with a body.
 */
package com.lihang.utils

import android.animation.Animator

class AlphaHideListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

  @Throws(NullPointerException::class)
  override fun onAnimationEnd(animation: Animator) {
    throw NullPointerException()
  }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
