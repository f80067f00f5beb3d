/*
 * Runs a five-second auto-play countdown for one of two host screens: kind 0 drives a
 * SourceVerifyActivity and any other kind drives a TmdbActivity. start checks canAutoPlay, shows
 * the count of 5 on the host and posts countdownTask one second later. restartTimeout stops any
 * running countdown and reposts timeoutTask five seconds out. release shuts everything down for
 * good. The started, countdown and released fields are the shared state behind these calls, and
 * autoPlay performs the host's play action once the count is done.
 */
package app.ui.actions;

import android.text.TextUtils;
import android.view.View;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.SourceVerifyActivity;
import com.github.tvbox.osc.ui.activity.TmdbActivity;

import app.base.BaseActivity;
import app.util.EpisodeNumberParser;
import app.util.RetryRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class PlaybackRetryTask {
  /**
   * Cast to SourceVerifyActivity when kind is 0 and to TmdbActivity otherwise. Every method
   * depends on that pairing, so a host of the wrong type fails with a ClassCastException on first
   * use.
   */
  public final BaseActivity host;
  public final int kind;
  public final RetryRunnable timeoutTask;
  public final RetryRunnable countdownTask;
  /**
   * Lets start refuse a second start and lets stop do nothing when no countdown is running.
   */
  public boolean started;
  public int countdown;
  /**
   * Set only by release and never cleared here, so after release both start and restartTimeout
   * return at once.
   */
  public boolean released;

  public PlaybackRetryTask(BaseActivity host, int kind) {
    this.kind = kind;
    this.host = host;
    this.countdownTask = new RetryRunnable(this, 0);
    this.timeoutTask = new RetryRunnable(this, 1);
  }

  /**
   * For the verify screen, auto-pick must be on and the screen resumed, not yet verified, holding
   * a selected Vod and not finishing or destroyed. For the detail screen, a continue must be
   * pending, the screen resumed and not finishing, and the continue button visible.
   */
  public final boolean canAutoPlay() {
    SourceVerifyActivity verifyAct = null;
    switch (kind) {
      case 0:
        verifyAct = (SourceVerifyActivity) host;
        return verifyAct.autoPick && verifyAct.resumed && !verifyAct.verified && (verifyAct.selectedVod != null) && !verifyAct.isFinishing() && !verifyAct.isDestroyed();
      default:
    }
    TmdbActivity detailAct = (TmdbActivity) host;
    boolean canContinue = detailAct.autoContinuePending && detailAct.resumed;
    // The binding null test sits before the visibility read, so the && short-circuits and the
    // button is never touched on a null binding.
    return canContinue && !detailAct.isFinishing(
    ) && (detailAct.binding != null) && (detailAct.binding.continueButton.getVisibility() == View.VISIBLE);
  }

  /**
   * On the verify screen it finishes with the selected Vod. On the detail screen it refreshes the
   * continue label, focuses the visible continue button, then either resumes the remembered
   * episode from another site or presses play.
   */
  public final void autoPlay() {
    switch (kind) {
      case 0: {
        SourceVerifyActivity verifyAct = (SourceVerifyActivity) host;
        verifyAct.finishWithVod(verifyAct.selectedVod);
        return;
      }
      default: {
        WeakReference reference = TmdbActivity.currentActivity;
        TmdbActivity detailActFinal = (TmdbActivity) host;
        detailActFinal.updateContinueText();
        if (!detailActFinal.isFinishing() && detailActFinal.binding.continueButton.getVisibility() == View.VISIBLE) {
          detailActFinal.binding.continueButton.requestFocus();
          HashSet resultList = detailActFinal.demotedSites;
          // With demoted sites present and TV-show mode off, nothing plays unless a history entry,
          // an adapter and non-empty remarks all exist and some episode matches. When no sites are
          // demoted, or in TV-show mode, it falls through to onPlayClick.
          if (!resultList.isEmpty() && !detailActFinal.tvShowMode) {
            History history = detailActFinal.lastHistory;
            if (history != null && detailActFinal.vodAdapter != null) {
              String vodRemarks = history.getVodRemarks();
              if (!TextUtils.isEmpty(vodRemarks)) {
                // look for the remembered episode on the sites that were not demoted
                for (Vod otherVod : (ArrayList<Vod>) detailActFinal.vodAdapter.allVods()) {
                  if (resultList.contains(otherVod.getSiteKey())) {
                    continue;
                  }

                  // Cached results are keyed as siteKey, "@@@", vodId, so site "a" with id "42"
                  // gives "a@@@42". Vods with no cached result are skipped.
                  Result result = (Result) detailActFinal.resultCache.get(otherVod.getSiteKey() + "@@@" + otherVod.getVodId());
                  if (result == null) {
                    continue;
                  }

                  for (Vod item : result.getList()) {
                    for (Flag sourceFlag : item.getVodFlags()) {
                      List<Episode> episodeList = sourceFlag.getEpisodes();
                      // The first matching episode in adapter, result, flag and episode order
                      // wins. Its index is passed on with the flag, and currentVod is switched to
                      // the owning Vod first.
                      for (int idx = 0; idx < episodeList.size(); ++idx) {
                        boolean matched = EpisodeNumberParser.matchesEpisode(episodeList.get(idx), vodRemarks);
                        if (matched) {
                          detailActFinal.currentVod = otherVod;
                          detailActFinal.onEpisodeChosen(sourceFlag, episodeList.get(idx), idx, true);
                          return;
                        }
                      }
                    }
                  }
                }
              }
            }
          } else {
            detailActFinal.onPlayClick();
          }
        }
        return;
      }
    }
  }

  /**
   * Calls stop first, so a running countdown is cleared before the timeout is rearmed. Cancelling
   * before posting keeps one pending timeout, so repeated calls push it to five seconds after the
   * latest call.
   */
  public final void restartTimeout() {
    if (released) {
      return;
    }
    stop();
    RetryRunnable runnable = timeoutTask;
    App.cancelMainThread(runnable);
    App.runOnMainThreadDelayed(runnable, 5_000L);
  }

  public final void clearCountdown() {
    switch (kind) {
      case 0:
        SourceVerifyActivity verifyAct = (SourceVerifyActivity) host;
        verifyAct.candidateCount = 0;
        verifyAct.updateStatusText();
        break;
      default:
        TmdbActivity detailAct = (TmdbActivity) host;
        detailAct.continueCount = 0;
        detailAct.updateContinueText();
        break;
    }
  }

  public final void showCountdown(int v) {
    switch (kind) {
      case 0:
        SourceVerifyActivity verifyAct = (SourceVerifyActivity) host;
        verifyAct.candidateCount = v;
        verifyAct.updateStatusText();
        break;
      default:
        TmdbActivity detailAct = (TmdbActivity) host;
        detailAct.continueCount = v;
        detailAct.updateContinueText();
        break;
    }
  }

  /**
   * Resets the count to 0, cancels the pending tick and clears the host label. It does not touch
   * timeoutTask.
   */
  public final void stop() {
    if (!started) {
      return;
    }
    started = false;
    countdown = 0;
    App.cancelMainThread(countdownTask);
    clearCountdown();
  }

  /**
   * Does nothing once released or already running, and starts only when canAutoPlay holds. The
   * first tick is posted one second after the label shows 5.
   */
  public final void start() {
    if (released || started) {
      return;
    }
    if (canAutoPlay()) {
      started = true;
      countdown = 5;
      showCountdown(5);
      App.runOnMainThreadDelayed(countdownTask, 1_000L);
    }
  }

  /**
   * Cancels both the tick and the timeout without clearing the host label, unlike stop.
   */
  public final void release() {
    released = true;
    started = false;
    countdown = 0;
    App.cancelMainThread(countdownTask);
    App.cancelMainThread(timeoutTask);
  }
}
