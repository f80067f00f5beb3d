/*
 * Routes callbacks from VideoActivity's keys, lists and LiveData observers to one of several
 * behaviours, chosen by the fixed mode given at construction. The up and down handlers either
 * change playback speed in 0.25 steps or move the opening or ending skip mark by one second, and
 * any unmatched mode clears the selection. As an observer, mode 12 takes a detail Result, rejects
 * sources whose title or episode count does not fit, fills the detail views, restores or creates
 * the History and picks the flag and episode to play. Mode 13 takes a playback Result, picks a
 * quality within the bitrate cap and starts the player. Any other mode filters search results into
 * the source list and, when the activity is marked completed, starts the first remaining source.
 * Every branch reads and writes the activity's public fields directly, so the order of those
 * writes is part of the contract.
 */
package app.ui.actions;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.bean.PlayStatus;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Url;
import com.github.tvbox.osc.bean.Value;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.adapter.FileNames;
import com.github.tvbox.osc.ui.adapter.QualityAdapter;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import app.base.BaseActivity;
import app.callback.ActivityCallback;
import app.databinding.ActivityVideoBinding;
import event.PlayerEvent;
import app.network.HttpClientManager;
import app.playback2.PlaybackSettings;
import app.playback2.PlayerController;
import app.player.PlayerUtils;
import app.server.AppServer;
import app.async.AppHolder;
import app.async.VodConfig;
import app.ui.custom.UpDownListener;
import com.github.tvbox.osc.ui.adapter.VodListener;
import app.ui.listener.EpisodeListener;
import lifecycle.AppPrefs;
import app.util.AppUtils;
import app.util.EpisodeMatcher;
import app.util.EpisodeMatcher3;
import app.util.TitleInfo;
import app.util.TitleNormalizer;
import app.util.VideoQuality;
import media.callbacks.SortComparator;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Shared callback for {@link VideoActivity}; {@code mode} selects which action each callback performs.
 */
public final class VideoActivityListener implements UpDownListener, VodListener, EpisodeListener, androidx.lifecycle.Observer {
   /**
    * Decides what every callback of this instance does, so one mode value serves all four
    * interfaces. The values tested are 1 to 6 for up and down, 9 for Vod selection, and 12 and 13
    * for results; any other value takes each method's default branch.
    */
   public final int mode;
   public final VideoActivity activity;

   /**
    * One instance is created per behaviour, and it keeps a reference to the activity for as long
    * as the listener is registered.
    */
   public VideoActivityListener(VideoActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public void onSeekOrSpeedUp() {
      // Only modes 1, 3 and 5 act on "up". An instance built for a "down" mode lands in the
      // default branch here and clears the selection.
      switch (this.mode) {
      case 1: {
         VideoActivity activity = this.activity;
         TextView view = activity.binding.includeSeek.speed;
         PlayerController player = activity.playerManager;
         // The new speed is clamped at 5.0. For example, 1.0 becomes 1.25, and 4.9 becomes 5.0
         // instead of 5.15. The text returned by setSpeed is shown in the seek overlay.
         view.setText(player.setSpeed(Math.min(player.getSpeed() + 0.25F, 5.0F)));
         // The speed is read back from the player rather than reusing the computed value, so
         // History stores whatever the player actually applied.
         activity.history.setSpeed(activity.playerManager.getSpeed());
         return;
      }
      case 3: {
         VideoActivity activity = this.activity;
         // The ending mark grows by 1000 ms but never past half the duration. A 3,600,000 ms video
         // caps it at 1,800,000 ms, and a duration of 0 forces the mark to 0.
         activity.setEndingTime(Math.min(activity.playerManager.getDuration() / 2L, activity.history.getEnding() + 1000L));
         return;
      }
      case 5: {
         VideoActivity activity = this.activity;
         // This mirrors the ending case: the opening mark grows by 1000 ms and is capped at half
         // the duration.
         activity.setOpeningTime(Math.min(activity.history.getOpening() + 1000L, activity.playerManager.getDuration() / 2L));
         return;
      }
      default:
         this.activity.onSelectionCleared();
         return;
      }
   }

   @Override
   public void onSeekOrSpeedDown() {
      // Only modes 2, 4 and 6 act on "down". Every other mode clears the selection.
      switch (this.mode) {
      case 2: {
         VideoActivity activity = this.activity;
         TextView view = activity.binding.includeSeek.speed;
         PlayerController player = activity.playerManager;
         // The floor is 0.2, not a multiple of the step. Starting from 0.5, one press gives 0.25
         // and the next gives max(0.0, 0.2) = 0.2.
         view.setText(player.setSpeed(Math.max(player.getSpeed() - 0.25F, 0.2F)));
         // As with speeding up, History gets the speed the player reports after the change.
         activity.history.setSpeed(activity.playerManager.getSpeed());
         return;
      }
      case 4: {
         VideoActivity activity = this.activity;
         // The mark is floored at 0, so an ending of 500 ms drops to 0 rather than going negative.
         activity.setEndingTime(Math.max(0L, activity.history.getEnding() - 1000L));
         return;
      }
      case 6: {
         VideoActivity activity = this.activity;
         // This is the opening counterpart of the step above, also floored at 0.
         activity.setOpeningTime(Math.max(0L, activity.history.getOpening() - 1000L));
         return;
      }
      default:
         this.activity.onSelectionCleared();
         return;
      }
   }

   /**
    * Mode 9 plays the chosen Vod directly, and only while the activity is alive. All other modes
    * hand the Vod to the activity's own handler.
    */
   public void onVodSelected(Vod vod) {
      VideoActivity activity = this.activity;
      switch (this.mode) {
      case 9:
         if (activity.isAlive()) {
            activity.startPlay(vod, true, false);
         }
         return;
      default:
         activity.onVodSelected(vod);
         return;
      }
   }

   @Override
   public void onEpisodeSelected(Episode episode) {
      // This ignores the mode, so every instance plays the selected episode the same way.
      this.activity.playEpisode(episode);
   }

   @Override
   public void onChanged(Object o) {
      // Every branch casts the observed value to Result, so these observers must only be attached
      // to Result-typed data.
      switch (this.mode) {
      case 12: {
         Result result = (Result) o;
         VideoActivity activity = this.activity;
         if (activity.isAlive()) {
            // defaultSpeed carries the request kind for this detail load. It is read once and
            // reset to 1 at once, so later loads count as kind 1 unless the caller sets it again.
            // Kind 1 checks the name against the intent, kind 2 applies the manual-switch title
            // check, and kind 3 is a reload.
            int requestMode = activity.defaultSpeed;
            activity.defaultSpeed = 1;
            detail: {
               // An empty detail list starts playback setup with only the message flag. Control
               // then falls through to the message toast at the end.
               if (result.getList().isEmpty()) {
                  activity.hideHintBanner(false);
                  activity.isAutoSwitch = false;
                  activity.initPlayback(result.hasMsg());
               } else {
                  Vod vod = (Vod) result.getList().get(0);
                  if (activity.isAlive()) {
                     // The auto-switch flag is read and cleared before any early exit, so a later
                     // result never inherits it.
                     boolean autoSwitch = activity.isAutoSwitch;
                     activity.isAutoSwitch = false;
                     boolean reload = requestMode == 3;
                     // A reload with a pending flag name or episode reference still refreshes the
                     // flag list and runs the full History restore below. A plain reload does
                     // neither.
                     boolean reloadFlags = reload && (!activity.pendingFlagName.isEmpty() || !activity.displayReference.isEmpty());

                     // The title currently on screen is empty on a first load, which disables the
                     // title-match check below.
                     String title = activity.binding.endText.getText().toString();
                     String vodName = vod.getVodName(activity.getIntentVodName());
                     // currentSiteKey takes the Vod's raw name, or an empty string when that name
                     // is null. The episode matchers later receive it.
                     activity.currentSiteKey = vod.getVodName() == null ? "" : vod.getVodName();
                     String intentName = activity.getIntentVodName();
                     // A name that differs from the one passed in the intent is only logged;
                     // loading continues.
                     if (requestMode == 1 && !intentName.isEmpty() && !TitleNormalizer.isSameNormalizedName(intentName, vodName)) {
                        Log.w("VideoActivity.setDetail", "直进剧名与详情不一致: 入口=" + intentName + ", 详情=" + vodName + ", 源=" + activity.getSiteKey());
                     }

                     // A manual source switch must keep the same title; otherwise skip to the next source.
                     if (!autoSwitch) {
                        // When a manual switch returns a show named "B" while "A" is on screen,
                        // the Vod id is added to danmakuAnimes. The result filter excludes those
                        // ids, the flag that makes the filter strict is set, and a new search for
                        // "A" starts.
                        if (requestMode == 2 && !title.isEmpty() && !TitleNormalizer.isSameNormalizedName(title, vodName)) {
                           Log.d("VideoActivity.setDetail", "剧名不匹配，自动跳过该源: 当前=" + title + ", 新=" + vodName);
                           activity.danmakuAnimes.add(vod.getVodId());
                           DialogUtils.showToast("剧名不匹配，自动跳过：《" + vodName + "》");
                           if (!activity.isDanmakuHidden) {
                              activity.isDanmakuHidden = true;
                              Log.d("VideoActivity.setDetail", "手动换源检测到不匹配，启动自动模式");
                           }
                           activity.handleSearchTitle(title);
                           // Leaving the block still reaches the message toast below, so the
                           // result message is shown even for a skipped source.
                           break detail;
                        }
                     }

                     // A reload proceeds even without flags. Otherwise a Vod with no flags goes to
                     // the skip branch at the end.
                     if (reload || !vod.getVodFlags().isEmpty()) {
                        PlayStatus status = VideoActivity.findPlayStatus(title);
                        // Skip sources that have fewer episodes than the one recorded for this title.
                        if (!reload && activity.displayReference.isEmpty() && status != null && !vod.getVodFlags().isEmpty()) {
                           String episodeName = status.getEpisodeName();
                           // If the recorded episode name parses to 12 and the largest flag lists
                           // 10 episodes, the source is skipped. A parse result of 0 counts as
                           // unknown and passes.
                           int recorded = TitleInfo.parse(episodeName).episode;
                           int total = 0;
                           for (Flag flag : vod.getVodFlags()) {
                              // The total is the largest single flag, not a sum, because flags are
                              // alternative lines for the same episodes.
                              total = Math.max(total, flag.getEpisodes().size());
                           }
                           if (recorded > 0 && total > 0 && recorded > total) {
                              Log.d("VideoActivity.setDetail", "集数不足，自动跳过该源: 记录集数=" + recorded + ", 新源总集数=" + total + ", 源=" + vod.getSiteName());
                              activity.danmakuAnimes.add(vod.getVodId());
                              DialogUtils.showToast("该源集数不足(总共" + total + "集)，自动跳过...");
                              if (!activity.isDanmakuHidden) {
                                 activity.isDanmakuHidden = true;
                              }
                              activity.handleSearchTitle(title);
                              break detail;
                           }
                           Log.d("VideoActivity.setDetail", "集数检查通过: 记录集数=" + recorded + ", 新源总集数=" + total + ", 源=" + vod.getSiteName());
                        }

                        activity.binding.progressLayout.setState(1);
                        // The tag holds the Vod picture, falling back to the intent's "pic" extra
                        // and then to an empty string.
                        activity.binding.overlayLayout.setTag(vod.getVodPic(Objects.toString(activity.getIntent().getStringExtra("pic"), "")));
                        activity.binding.endText.setText(vod.getVodName(activity.getIntentVodName()));
                        activity.setDetailText(activity.binding.hintText, 0, vod.getVodRemarks());
                        activity.setDetailText(activity.binding.lastText, 2131951716, vod.getVodYear());
                        activity.setDetailText(activity.binding.subtitleText, 2131951703, vod.getVodArea());
                        activity.setDetailText(activity.binding.footerText3, 2131951715, vod.getTypeName());
                        activity.setDetailText(activity.binding.scrollText, 2131951713, activity.getCurrentSite().getName());
                        // Html.fromHtml turns the markup-bearing fields into plain text before
                        // they are displayed.
                        activity.setDetailText(activity.binding.titleText, 2131951702, Html.fromHtml(vod.getVodActor()).toString());
                        activity.setDetailText(activity.binding.qualityText, 2131951704, Html.fromHtml(vod.getVodContent()).toString());
                        activity.setDetailText(activity.binding.volumeText, 2131951706, Html.fromHtml(vod.getVodDirector()).toString());
                        // A plain reload keeps the flag list already shown. First loads and
                        // reloads that have a target refresh it.
                        if (!reload || reloadFlags) {
                           activity.flagAdapter.g(vod.getVodFlags());
                        }

                        // The content text gets one more line for every hidden detail row.
                        ActivityVideoBinding binding = activity.binding;
                        TextView content = binding.qualityText;
                        int lines;
                        // The content text gets one more line for each hidden row. With the actor,
                        // remarks and director rows all gone it gets 2 + 1 + 1 = 4 lines; with all
                        // three shown it gets 1.
                        if (BaseActivity.isGone(binding.titleText)) {
                           lines = 2;
                        } else {
                           lines = 1;
                        }
                        if (BaseActivity.isGone(activity.binding.hintText)) {
                           lines++;
                        }
                        content.setMaxLines(BaseActivity.isGone(activity.binding.volumeText) ? lines + 1 : lines);
                        activity.binding.overlayLayout.requestFocus();
                        String vodPic = vod.getVodPic();
                        // The previous artwork target is released before a new one is stored in
                        // the same activity field.
                        activity.releaseArtwork();
                        // On armeabi-v7-only devices the bitmap is requested through Glide at a
                        // fixed 320×180 dp. An empty picture URL calls the failure path directly
                        // with a placeholder drawable and makes no request.
                        if (PlayerUtils.isArmeabiV7Only()) {
                           int width = AppUtils.dpToPx(320);
                           int height = AppUtils.dpToPx(180);
                           ArtworkTarget target = new ArtworkTarget(activity, width, height);
                           activity.danmakuPlayer = target;
                           if (TextUtils.isEmpty(vodPic)) {
                              target.onLoadFailed(ContextCompat.getDrawable(App.instance, 2131231165));
                           } else {
                              com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(App.instance)
                                      .asBitmap().load(AppUtils.buildGlideModel(vodPic));
                              request.into(target);
                           }
                        } else {
                           // All other devices go through AppUtils.loadBitmap with a mode-1
                           // target, which is stored on the activity before loading starts.
                           AppUtils.loadBitmap(vodPic, activity.danmakuPlayer = new ArtworkTarget(activity, 1));
                        }

                        // The trimmed, URL-encoded Vod name goes out in an asynchronous HTTP call.
                        // Its response is handled by an ActivityCallback in mode 4 that also
                        // carries the original name.
                        String name = vod.getVodName();
                        HttpClientManager.getCall("https://api.yesapi.cn/?service=App.Scws.GetWords&app_key=YOUR_APP_KEY&text="
                                + URLEncoder.encode(name.trim())).enqueue(new ActivityCallback(activity, name, 4));
                        // Any queued auto-next task is cancelled so it cannot fire against the
                        // detail that just loaded.
                        App.cancelMainThread(activity.autoNextTask);
                        restore: {
                           // A plain reload only renames the existing History and keeps its flag,
                           // episode and position. The full restore runs in the other branch.
                           if (reload && !reloadFlags) {
                              History history = activity.history;
                              if (history != null) {
                                 history.setVodName(vod.getVodName());
                              }
                           } else {
                              // Both auto flags are cleared before History is looked up, so the
                              // previous title's pending state does not carry over.
                              activity.autoPlayPending = false;
                              activity.isAutoFullscreen = false;
                              // History is looked up by cache key. A new one is seeded with the
                              // key, the current config id, the name, a starting episode found
                              // from the flags, and a stored speed.
                              History history = History.find(activity.buildCacheKey());
                              activity.history = history;
                              if (history == null) {
                                 history = new History();
                                 history.setKey(activity.buildCacheKey());
                                 history.setCid(VodConfig.currentConfigId());
                                 history.setVodName(vod.getVodName());
                                 history.findEpisode(vod.getVodFlags());
                                 history.setSpeed(com.bumptech.glide.d_2.A("play_speed", 1.0F));
                              }

                              // This second assignment is needed because the lookup above stored
                              // null in the field when no History existed.
                              activity.history = history;
                              history.setVodName(vod.getVodName());
                              // lastPlayPosition later becomes the player's start position when
                              // the playback result arrives in mode 13.
                              activity.lastPlayPosition = activity.history.getPosition();
                              // A "mark" extra sets the pending flag name and episode URL, falling
                              // back to the History URL. A non-empty "flag" extra overrides the
                              // History flag. The extra is then removed, so a later detail load
                              // cannot apply it again.
                              if (!TextUtils.isEmpty(Objects.toString(activity.getIntent().getStringExtra("mark"), ""))) {
                                 activity.pendingFlagName = Objects.toString(activity.getIntent().getStringExtra("mark"), "");
                                 activity.pendingEpisodeUrl = Objects.toString(activity.getIntent().getStringExtra("episode_url"),
                                         activity.history.getEpisodeUrl());
                                 String flagExtra = activity.getIntent().getStringExtra("flag");
                                 if (!TextUtils.isEmpty(flagExtra)) {
                                    activity.history.setVodFlag(flagExtra);
                                 }

                                 activity.isBuffering2 = false;
                                 activity.history.setVodRemarks(activity.pendingFlagName);
                                 activity.getIntent().removeExtra("mark");
                              }

                              // In incognito mode the stored History for this key is deleted, but
                              // the in-memory object is still used for this session.
                              if (AppPrefs.isIncognito() && activity.history.getKey().equals(activity.buildCacheKey())) {
                                 activity.history.delete();
                              }

                              // A zero mark shows a placeholder string instead of a formatted
                              // time, and the same rule applies to the ending.
                              activity.binding.includeSeek.opening.setText(activity.history.getOpening() == 0L ? activity.getString(2131952218)
                                      : activity.playerManager.formatTime(activity.history.getOpening()));
                              activity.binding.includeSeek.ending.setText(activity.history.getEnding() == 0L ? activity.getString(2131952193)
                                      : activity.playerManager.formatTime(activity.history.getEnding()));
                              activity.history.setVodPic(vod.getVodPic());
                              // The site's own player type wins. The preference is used only when
                              // the site reports -1.
                              activity.playerManager.setPlayer(activity.getCurrentSite().getPlayerType() != -1 ? activity.getCurrentSite().getPlayerType()
                                      : FileNames.toPlayerType(AppPrefs.getPlayer()));
                              // A scale of -1 in History means unset, and then the player config's
                              // eighth value is used.
                              activity.setScale(activity.history != null && activity.history.getScale() != -1 ? activity.history.getScale() : activity.playerManager.config.values[7]);
                              // Auto aspect fixing needs both the preference and the activity
                              // flag. The small-window mode is simply the inverse of the activity
                              // flag.
                              activity.getPlayerView().setAutoAspectFix(AppPrefs.isAutoAspectFix() && activity.autoAspectFix);
                              activity.getPlayerView().setSmallWindow(!activity.autoAspectFix);
                              activity.applyFilter(1.0F, 1.0F, 1.0F, false);
                              activity.refreshPlayerSettings();
                              activity.refreshControls();
                              // Try to resume the requested episode in the preferred flag first.
                              if (!TextUtils.isEmpty(activity.displayReference)) {
                                 String flagName = TextUtils.isEmpty(activity.playUrl) ? activity.history.getVodFlag() : activity.playUrl;
                                 Episode episode = null;
                                 for (Flag flag : Flag.prioritize(vod.getVodFlags(), flagName)) {
                                    String reference = activity.displayReference;
                                    if (activity.tmdbRef != null) {
                                       episode = EpisodeMatcher.pickEpisode(flag.getEpisodes(), activity.tmdbRef, activity.currentSiteKey);
                                    } else {
                                       List<Episode> episodes = flag.getEpisodes();
                                       episode = EpisodeMatcher3.pickEpisode(reference, activity.currentFlagIndex, activity.episodeCount, episodes);
                                    }
                                    if (episode == null) {
                                       continue;
                                    }
                                    activity.history.setVodFlag(flag.getFlag());
                                    activity.history.setVodRemarks(episode.getName());
                                    activity.history.setEpisodeUrl(episode.getUrl());
                                    // The same non-negative position, taken from lastEpisodeId, is
                                    // written to History and to lastPlayPosition, so playback
                                    // starts where the stored value says.
                                    activity.history.setPosition(Math.max(0L, activity.lastEpisodeId));
                                    activity.lastPlayPosition = Math.max(0L, activity.lastEpisodeId);
                                    activity.isPreparing2 = true;
                                    break;
                                 }

                                 // When no flag matches, the first flag is activated with its
                                 // episodes listed, using reversed order if History asks for it.
                                 // Playback then starts with an explanatory message, and the
                                 // normal flag activation below is skipped.
                                 if (episode == null) {
                                    boolean empty = vod.getVodFlags().isEmpty();
                                    activity.binding.castText.setVisibility(empty ? 8 : 0);
                                    activity.binding.castList.setVisibility(empty ? 8 : 0);
                                    if (!empty) {
                                       activity.showFlagViews();
                                       Flag first = (Flag) activity.flagAdapter.c.get(0);
                                       for (int i = 0; i < activity.flagAdapter.c.size(); i++) {
                                          ((Flag) activity.flagAdapter.c.get(i)).setActivated(first);
                                       }
                                       activity.binding.castList.setSelectedPosition(0);
                                       BaseActivity.notifyItemsInserted(activity.binding.castList, activity.flagAdapter);
                                       activity.setEpisodes(first.getEpisodes());
                                       activity.setQualityVisible(false);
                                       if (activity.history.isRevSort()) {
                                          activity.reverseEpisodes(true);
                                       }
                                    }

                                    int total = 0;
                                    for (Flag flag : vod.getVodFlags()) {
                                       total = Math.max(total, flag.getEpisodes().size());
                                    }
                                    String reference = activity.displayReference;
                                    // If the reference parses to episode 0 and currentFlagIndex is
                                    // 14, then wanted is 15. With only 12 episodes in the largest
                                    // flag, the message gets 12 and 15; otherwise it quotes the
                                    // reference.
                                    int wanted = Math.max(TitleInfo.parse(reference).episode, activity.currentFlagIndex + 1);
                                    activity.startPlayback(wanted > total
                                            ? activity.getString(2131952230, total, wanted) : activity.getString(2131952226, activity.displayReference),
                                            true);
                                    break restore;
                                 }
                                 // After a match the pending playback state is reset, and control
                                 // continues to the normal activation, which uses the flag just
                                 // written to History.
                                 activity.resetPlayback();
                              }

                              // With no flags, a PlayerEvent(2, 0, -1) is posted. Otherwise the
                              // prioritised first flag is written to History and activated.
                              boolean empty = vod.getVodFlags().isEmpty();
                              activity.binding.castText.setVisibility(empty ? 8 : 0);
                              activity.binding.castList.setVisibility(empty ? 8 : 0);
                              if (empty) {
                                 EventBus.getDefault().post(new PlayerEvent(2, 0, -1));
                              } else {
                                 activity.updateTitleView();
                                 activity.history.setVodFlag(((Flag) Flag.prioritize(vod.getVodFlags(), activity.history.getVodFlag()).get(0)).getFlag());
                                 activity.showFlagViews();
                                 activity.activateFlag(activity.history.getFlag());
                                 if (activity.history.isRevSort()) {
                                    activity.reverseEpisodes(true);
                                 }
                              }
                           }
                        }
                        // The icon reflects whether a Keep entry exists for the cache key. It is
                        // refreshed on reloads as well as full loads.
                        activity.binding.progressText.setCompoundDrawablesWithIntrinsicBounds(Keep.find(activity.buildCacheKey()) == null ? 2131230965 : 2131230966, 0, 0, 0);
                     } else {
                        // This branch handles a non-reload Vod with no flags. The source is
                        // rejected, its name is shown if no title is on screen yet, and the next
                        // search uses the screen title or, when that is empty, the Vod name.
                        Log.d("VideoActivity.setDetail", "该源没有有效线路，自动跳过: 源=" + vod.getSiteName());
                        activity.danmakuAnimes.add(vod.getVodId());
                        if (title.isEmpty() && !vodName.isEmpty()) {
                           activity.binding.progressLayout.setState(1);
                           activity.binding.endText.setText(vodName);
                           Log.d("VideoActivity.setDetail", "设置剧名: ".concat(vodName));
                        }

                        DialogUtils.showToast("该源没有有效线路，自动尝试下一个源...");
                        if (!activity.isDanmakuHidden) {
                           activity.isDanmakuHidden = true;
                        }

                        if (title.isEmpty()) {
                           title = vodName;
                        }

                        activity.handleSearchTitle(title);
                     }
                  }
               }
            }

            // This runs after every alive-activity path, including the skips and successful loads,
            // so the result message is always toasted.
            DialogUtils.showToast(result.getMsg());
         }
         return;
      }
      case 13: {
         VideoActivity activity = this.activity;
         Result result = (Result) o;
         // Results arriving after the player was released are dropped without any UI change.
         if (activity.isAlive() && !activity.playerManager.released) {
            // The auto-play block is consumed by this one result and passed to start below.
            boolean autoPlayBlocked = activity.isAutoPlayBlocked;
            activity.isAutoPlayBlocked = false;
            if (result.getUrl().isEmpty()) {
               // An empty URL switches to the next flag only when auto switching is allowed and
               // retryCount is positive. In that case the retry and ending counters are reset and
               // the player is stopped first; otherwise the message is raised as a player error.
               if (activity.canAutoSwitch() && activity.retryCount > 0) {
                  activity.retryCount = 0;
                  activity.endingSkipCount = 0;
                  activity.isFinishing = false;
                  DialogUtils.showToast("播放凭证刷新失败，切换线路...");
                  activity.clearPlayback();
                  activity.playerManager.stop();
                  activity.switchToNextFlag();
               } else {
                  PlayerEvent.error(result.getMsg());
               }
            } else {
               Url url = result.getUrl();
               List<Value> values = result.getUrl().getValues();
               // The adapter position is clamped into range, so position 5 with 3 qualities
               // becomes 2.
               int position = activity.adapter.getPosition();
               int maxBitrate = PlaybackSettings.getMaxBitrateBps();
               // Keep the selected quality unless it exceeds the bitrate limit; then take the best one within it.
               int index;
               if (values != null && !values.isEmpty()) {
                  index = Math.max(0, Math.min(position, values.size() - 1));
                  // With qualities at 8M, 4M and 2M, selection 0 and a 5M cap, index 0 is over the
                  // cap and index 1 (4M) is the best one within it. If nothing fits, the first
                  // entry whose bitrate parses as negative is taken. If there is none, the clamped
                  // selection stays.
                  if (VideoQuality.parseBitrate(values.get(index).getN()) > maxBitrate) {
                     int best = -1;
                     int bestBitrate = -1;
                     for (int i = 0; i < values.size(); i++) {
                        int bitrate = VideoQuality.parseBitrate(values.get(i).getN());
                        if (bitrate > bestBitrate && bitrate <= maxBitrate) {
                           best = i;
                           bestBitrate = bitrate;
                        }
                     }

                     if (best < 0) {
                        for (int i = 0; i < values.size(); i++) {
                           if (VideoQuality.parseBitrate(values.get(i).getN()) < 0) {
                              index = i;
                              break;
                           }
                        }
                     } else {
                        index = best;
                     }
                  }
               } else {
                  // Without a quality list, index 0 is used.
                  index = 0;
               }

               url.set(index);
               boolean parse;
               // Parsing is forced only when parses are configured. With no play URL and a result
               // flag listed in the shared flags, it is true; otherwise it follows jx == 1.
               check: {
                  if (!AppHolder.shared.getParses().isEmpty()) {
                     if (result.getPlayUrl().isEmpty()) {
                        List flags = AppHolder.shared.flags;
                        if ((flags == null ? Collections.emptyList() : flags).contains(result.getFlag())) {
                           parse = true;
                           break check;
                        }
                     }
                     parse = result.getJx().intValue() == 1;
                  } else {
                     parse = false;
                  }
               }

               // forceStart is passed to the player and also controls whether the parse indicator
               // is visible.
               activity.forceStart = parse;
               AppServer server = AppServer.current;
               String title = activity.binding.endText.getText().toString();
               String episodeName = activity.binding.includeItem.text.getText().toString();
               // The current server instance gets the displayed title and episode text.
               server.name = title == null ? "" : title;
               server.episode = episodeName != null ? episodeName : "";
               // The start position comes from the History restore in mode 12, floored at 0.
               activity.playerManager.startPosition = Math.max(0L, activity.lastPlayPosition);
               activity.dialogIndex = 0;
               activity.hideHintBanner(true);
               QualityAdapter qualityAdapter = activity.adapter;
               // The previous selection is saved before the result is replaced, so the adapter can
               // compare old and new positions.
               qualityAdapter.previous = qualityAdapter.getPosition();
               qualityAdapter.result = result;
               qualityAdapter.d();
               // The player starts only after the quality adapter holds the new result.
               activity.playerManager.start(result, activity.forceStart, activity.getPlayTimeout(), autoPlayBlocked);
               activity.binding.includeSeek.parse.setVisibility(activity.forceStart ? 0 : 8);
               activity.setQualityVisible(result.getUrl().isMulti());
               activity.applyResult(result);
               activity.scheduleAutoHide();
            }
         }
         return;
      }
      default: {
         Result result = (Result) o;
         VideoActivity activity = this.activity;
         if (activity.isAlive()) {
            // Filtering removes entries from the result's own list through its iterator, so the
            // Result is changed in place.
            List list = result.getList();
            Iterator iterator = list.iterator();
            // Keep only other sources whose title matches the current one.
            while (iterator.hasNext()) {
               Vod vod = (Vod) iterator.next();
               // An entry is kept only if it is neither the current Vod nor a rejected id, and its
               // name matches the keyword stored as the bottom list's tag. Reaching the remove
               // call means it failed.
               if (!activity.getVodId().equals(vod.getVodId()) && !activity.danmakuAnimes.contains(vod.getVodId())) {
                  String keyword = Objects.toString(activity.binding.bottomList.getTag(), "");
                  // In strict mode a match needs the same normalised name or the same title.
                  // Otherwise a substring of the raw keyword, its normalised key or its base title
                  // is enough.
                  if (activity.isDanmakuHidden) {
                     if (TitleNormalizer.isSameNormalizedName(vod.getVodName(), keyword) || TitleNormalizer.isSameTitle(vod.getVodName(), keyword)) {
                        continue;
                     }
                  } else {
                     if (vod.getVodName().contains(keyword)
                             || TitleNormalizer.normalizeKey(vod.getVodName()).contains(TitleNormalizer.normalizeKey(keyword))) {
                        continue;
                     }
                     String baseName = TitleNormalizer.getBaseTitle(keyword);
                     if (!baseName.isEmpty() && TitleNormalizer.normalizeKey(vod.getVodName()).contains(TitleNormalizer.normalizeKey(baseName))) {
                        continue;
                     }
                  }
               }

               iterator.remove();
            }

            if (!list.isEmpty()) {
               String keyword = Objects.toString(activity.binding.bottomList.getTag(), "");
               androidx.leanback.widget.a_2 target;
               int size;
               if (!keyword.isEmpty()) {
                  // Before insertion, the new entries are sorted against the keyword.
                  Collections.sort(list, new SortComparator(4, keyword));
                  // Insert after the existing entries that already match the title.
                  size = activity.optionAdapter.c.size();
                  for (int i = 0; i < activity.optionAdapter.c.size(); i++) {
                     String vodName = ((Vod) activity.optionAdapter.c.get(i)).getVodName();
                     if ((TitleNormalizer.isSameNormalizedName(vodName, keyword) ? 2 : TitleNormalizer.isSameTitle(vodName, keyword) ? 1 : 0) == 0) {
                        size = i;
                        break;
                     }
                  }
                  target = activity.optionAdapter;
               } else {
                  target = activity.optionAdapter;
                  // Without a keyword, new entries are simply appended.
                  size = target.c.size();
               }
               target.c(size, list);
            }

            // The source list is shown even when nothing survived the filter.
            activity.binding.horizontalList.setVisibility(0);
            // When the activity is marked completed, an empty list ends automatic switching with a
            // final message and turns strict mode off. Otherwise the first entry is played, the
            // current id is rejected, and the completed flag and error count are reset.
            if (activity.isCompleted) {
               if (activity.optionAdapter.c.size() == 0) {
                  Log.d("VideoActivity.nextSite", "没有更多可用源，停止自动换源");
                  DialogUtils.showToast("已尝试所有可用源，均无法播放");
                  activity.isDanmakuHidden = false;
                  activity.hidePlayerControls();
                  activity.binding.progressLayout.setState(1);
                  activity.showLoadingMessage("所有源均无法播放，请稍后再试或手动选择其他源");
               } else {
                  Vod vod = (Vod) activity.optionAdapter.c.get(0);
                  DialogUtils.showToast(activity.getString(2131952243, vod.getSiteName()));
                  activity.optionAdapter.f(0, 1);
                  activity.danmakuAnimes.add(activity.getVodId());
                  activity.isCompleted = false;
                  activity.errorCount = 0;
                  activity.startPlay(vod, false, false);
               }
            }

            // Any pending auto-next task is cancelled only when new sources were added.
            if (!list.isEmpty()) {
               App.cancelMainThread(activity.autoNextTask);
            }
         }
         return;
      }
      }
   }
}
