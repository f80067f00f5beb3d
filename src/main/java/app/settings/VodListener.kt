package app.settings

import android.app.Dialog

import app.playback2.PlayerController

/** The playback speed panel: its dialog and the player the chosen rate goes to. */
class VodListener(@JvmField val dialog: Dialog, @JvmField val player: PlayerController) {
    companion object {
        @JvmStatic
        fun applySpeed(host: VodListener, speed: Float) {
            host.player.setSpeed(speed)
        }
    }
}
