/*
 * Reacts to a click on row [position] of a settings or selection list. The branch picked by [type]
 * casts [owner] to the adapter it expects, then reaches the owning dialog or activity through that
 * adapter's host or data field and applies the choice; several branches then close the dialog. The
 * choices cover playback speed, audio channel, display flags, app language, video quality,
 * episodes and source flags, and one branch only forwards the position. Every branch casts without
 * checking, so a type that does not match the adapter passed in throws ClassCastException.
 */
package app.settings

import android.content.SharedPreferences
import android.util.Log
import android.view.View
import app.ui.actions.ActivityTask
import com.bumptech.glide.d_2
import com.github.tvbox.osc.App
import com.github.tvbox.osc.bean.Episode
import com.github.tvbox.osc.bean.Flag
import com.github.tvbox.osc.bean.Result
import com.github.tvbox.osc.ui.activity.SettingCustomActivity
import com.github.tvbox.osc.ui.activity.SettingPlayerActivity
import com.github.tvbox.osc.ui.activity.TmdbActivity
import com.github.tvbox.osc.ui.activity.VideoActivity
import com.github.tvbox.osc.ui.adapter.SelectionAdapter as ChannelAdapter
import com.github.tvbox.osc.ui.adapter.OptionAdapter as ListItemAdapter
import com.github.tvbox.osc.ui.adapter.SelectionAdapter
import com.github.tvbox.osc.ui.dialog.EpisodeDialog
import com.github.tvbox.osc.ui.dialog.ServerListAdapter as FlagAdapter
import com.github.tvbox.osc.ui.dialog.QualityDialog
import lifecycle.AppPrefs
import androidx.appcompat.app.AlertDialog as MessageDialog
import app.util.EpisodeNumberParser
import res.ResUtils
import list.ItemAdapter
import locale.LocaleManager
import app.util.Toast as Toaster
import app.playback2.PlaybackOption as OptionKey
import app.playback2.PlaybackSettings as PlayerOptions
import app.misc.ComponentHolder as SelectDialogHelper
import java.util.Locale

/**
 * Click handler for setting and selection lists; [type] tells which adapter [owner] is.
 */
class SettingClickListener(
    @JvmField val owner: ItemAdapter,
    @JvmField val position: Int,
    @JvmField val type: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Types 0 to 6 have their own branches. Any other value, negatives included, is handled as
        // a flag click that selects that flag in the episode dialog.
        when (this.type) {
            0 -> {
                val adapter = owner as RateOptionAdapter
                val selected = adapter.selectedIndex
                val host = adapter.host as VodListener
                // The speed is applied only when the clicked row differs from the adapter's
                // selected index, so picking the current speed again just closes the dialog.
                // values must be a FloatArray indexed like the rows.
                if (position != selected) {
                    VodListener.applySpeed(host, (adapter.values as FloatArray)[position])
                }
                host.dialog.dismiss()
            }

            1 -> {
                val helper = (owner as ChannelAdapter).host as SelectDialogHelper
                val textView = (helper.secondary as SettingPlayerActivity).binding.row15Text
                // The row index itself is the audio channel: the label shows it as text (row 3
                // shows "3"), and the same number is saved through PlayerOptions before the dialog
                // closes.
                textView.text = position.toString()
                PlayerOptions.setOption(2, OptionKey.AUDIO_CHANNEL, position)
                (helper.quaternary as MessageDialog).dismiss()
            }

            2 -> {
                val adapter = owner as ListItemAdapter
                // Rows 0 to 6 each pass the negation of one flag's current reading to d_2.M under
                // that flag's key, so a click flips it. Any other row changes nothing but still
                // refreshes the list.
                if (position == 0) {
                    d_2.M(!d_2.t("display_time", true), "display_time")
                } else if (position == 1) {
                    d_2.M(!AppPrefs.isDisplaySpeed(), "display_speed")
                } else if (position == 2) {
                    d_2.M(!d_2.t("display_duration", true), "display_duration")
                } else if (position == 3) {
                    d_2.M(!AppPrefs.isDisplayVideoTitle(), "display_video_title")
                } else if (position == 4) {
                    d_2.M(!AppPrefs.isDisplayResolution(), "display_resolution")
                } else if (position == 5) {
                    d_2.M(!AppPrefs.isDisplayFps(), "display_fps")
                } else if (position == 6) {
                    d_2.M(!d_2.t("display_mini_progress", true), "display_mini_progress")
                }
                // Every row is rebound after the toggle, whichever row was clicked.
                adapter.notifyItemRangeChanged(0, (adapter.data as ArrayList<*>).size)
            }

            3 -> {
                val helper = (owner as SelectionAdapter).host as SelectDialogHelper
                val menuDialog = helper.quaternary as MessageDialog?
                menuDialog?.dismiss()
                val activity = helper.secondary as SettingCustomActivity
                d_2.M(position, "language")
                // The position is written first and then read back through AppPrefs, so the locale
                // follows the stored value: 1 gives simplified Chinese, 2 gives traditional
                // Chinese, and 0 or any other value gives English.
                val language = AppPrefs.getLanguage()
                val locale = if (language == 1) {
                    Locale.SIMPLIFIED_CHINESE
                } else if (language == 2) {
                    Locale.TRADITIONAL_CHINESE
                } else {
                    Locale.ENGLISH
                }
                // LocaleManager must be set up before this click, or this branch throws
                // IllegalStateException.
                val manager = LocaleManager.instance
                    ?: throw IllegalStateException("Lingver should be initialized first")
                // follow_system_locale_key is set to false in the manager's own preferences before
                // the new locale is applied to the application context.
                val context = App.instance
                (manager.store.prefs as SharedPreferences).edit().putBoolean("follow_system_locale_key", false).apply()
                manager.setLocale(context, locale)
                // The label comes from a string array indexed by the stored language, so language
                // 2 reads the array's third entry.
                activity.binding.row14Text.text = ResUtils.getStringArray(2130903063)[AppPrefs.getLanguage()]
                // ActivityTask(activity, 0) is posted to run one second later instead of right
                // away.
                App.postDelayed(ActivityTask(activity, 0), 1000L)
            }

            // Passes the position straight to the helper's onItemSelected, with no other change
            // here.
            4 -> {
                ((owner as SelectionAdapter).host as SelectDialogHelper).onItemSelected(position)
            }

            5 -> {
                val adapter = owner as SelectionAdapter
                (adapter.data as Result).getUrl().set(position)
                // The result's URL index is set to the clicked row first, and that same result
                // object is later handed to showUrlChooser.
                val result = adapter.data as Result
                val dialog = adapter.host as QualityDialog
                val listener = dialog.listener
                // Without a listener, the URL index still changes and the dialog still closes, but
                // playback is not touched.
                if (listener != null) {
                    val activity = listener as VideoActivity
                    try {
                        // The current position is captured before switching and stored both as
                        // lastPlayPosition and as the player's start position. restartPlaybackAt
                        // then uses it, so a switch made 90000 ms in continues at 90000 ms.
                        val currentPosition = activity.playerManager.getCurrentPosition()
                        activity.lastPlayPosition = currentPosition
                        activity.playerManager.startPosition = currentPosition
                        Log.d(
                            "VideoActivity.setQualityActivated",
                            "\u5207\u6362\u753b\u8d28: \u5f53\u524d\u8fdb\u5ea6=" + currentPosition
                                    + "ms, \u51c6\u5907\u6062\u590d\u5230\u6b64\u4f4d\u7f6e"
                        )
                        val flag = activity.history.getVodFlag()
                        val message: String
                        // History is saved only when the history has a non-empty vod flag;
                        // otherwise only a log line is written.
                        if (!flag.isNullOrEmpty()) {
                            activity.saveHistory()
                            message = "\u5207\u6362\u753b\u8d28\u5e76\u4fdd\u5b58PlayStatus: \u753b\u8d28\u7d22\u5f15=" +
                                    activity.adapter.getPosition() + ", \u8fdb\u5ea6=" + currentPosition + "ms"
                        } else {
                            message = "\u8df3\u8fc7\u4fdd\u5b58\u65e0\u6548\u7ebf\u8def\u5230PlayStatus: " + flag
                        }
                        Log.d("VideoActivity.setQualityActivated", message)
                        if (activity.lastPlayPosition > 0L) {
                            Log.d(
                                "VideoActivity.setQualityActivated",
                                "\u5df2\u8bbe\u7f6e\u64ad\u653e\u5668\u4f4d\u7f6e: " + activity.lastPlayPosition + "ms"
                            )
                        }
                        // The chooser gets the updated result, playback restarts at the saved
                        // position, and d() is then called on the activity's adapter, in that
                        // order.
                        activity.showUrlChooser(result)
                        activity.restartPlaybackAt(activity.lastPlayPosition)
                        activity.adapter.d()
                    } catch (e: Exception) {
                        // Any exception during the switch is shown as a toast with its message and
                        // printed. The dialog is still dismissed below.
                        Toaster.show(e.message)
                        e.printStackTrace()
                    }
                }
                dialog.dismissDialog()
                // All rows are rebound whether or not the switch succeeded.
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }

            6 -> {
                val dialog = (owner as ListItemAdapter).data as EpisodeDialog
                // Out-of-range positions are ignored, and nothing happens without an
                // episode listener.
                if (position >= 0) {
                    val episodes = dialog.episodes
                    if (position < episodes.size) {
                        // Any pending scroll is cleared for every in-range click, even when no
                        // listener is set and the dialog stays open.
                        dialog.clearPendingScroll()
                        if (dialog.listener != null) {
                            val episode = episodes[position] as Episode
                            val listener = dialog.listener
                            // The flag is read at the dialog's selected flag index, so the episode
                            // is reported with whichever flag is active.
                            val flag = dialog.flags[dialog.selectedFlagIndex] as Flag
                            // Whether the episode matches the current episode name is passed on to
                            // onEpisodeChosen.
                            val matches = EpisodeNumberParser.matchesEpisode(episode, dialog.episodeFilter)
                            (listener as TmdbActivity).onEpisodeChosen(flag, episode, position, matches)
                            // The dialog closes only after the listener has been called.
                            dialog.dismiss()
                        }
                    }
                }
            }

            else -> {
                ((owner as FlagAdapter).owner as EpisodeDialog).selectFlag(position)
            }
        }
    }
}
