/*
 * Runs the steps that load a TmdbActivity's details, with the action number picking the step.
 * Action 1 enters inline mode with a 30-second timeout and either starts a Douban lookup in the
 * background (action 2) or hands off to title search. Action 2 passes its result, or null, to
 * TmdbDetailTask on the main thread. The default action resolves a TMDB key from the intent or
 * from a Douban match, and falls back to postUpdate when nothing usable is found. Action 0 ends
 * inline mode, or refreshes when the screen is not inline.
 */
package app.ui.actions;

import android.text.TextUtils;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.DoubanSubject;
import com.github.tvbox.osc.api.SourceInfo;
import com.github.tvbox.osc.api.TitleCleaner;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.activity.TmdbSearchActivity;

import app.misc.ComponentHolder;
import com.cyvolio.downloadlib.MultiTaskRunnable;
import lifecycle.AppPrefs;

import java.lang.ref.WeakReference;

public final class TmdbStartRunnable implements Runnable {
  public final int action;
  public final TmdbActivity activity;

  public TmdbStartRunnable(TmdbActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void run() {
    ComponentHolder nativeResponse1 = null;
    DoubanSubject response1 = null;
    TmdbActivity tmdbActivity;

    switch (action) {
      case 0: {
        tmdbActivity = activity;
        WeakReference reference = TmdbActivity.currentActivity;
        // Skips everything while the screen is finishing, marked destroyed or has source
        // verification open.
        if (tmdbActivity.isFinishing() || tmdbActivity.destroyed ||
            tmdbActivity.sourceVerifyOpen) {
          return;
        } else if (tmdbActivity.inlineMode) {
          if (tmdbActivity.destroyed || tmdbActivity.isFinishing()) {
            return;
          }

          // Setting destroyed first makes a second run of this action, and the later state checks
          // in other actions, stop early. The 30-second timeout is then cancelled before
          // dispatching.
          tmdbActivity.destroyed = true;
          App.cancelMainThread(tmdbActivity.timeoutRunnable);
          App.runOnMainThread(new TmdbDispatchTask(tmdbActivity, -1, 0));
          return;
        } else {
          tmdbActivity.postUpdate();
          return;
        }
      }
      case 1: {
        tmdbActivity = activity;
        if (!tmdbActivity.destroyed && !tmdbActivity.inlineMode &&
            !tmdbActivity.sourceVerifyOpen && !tmdbActivity.isFinishing()) {

          // Runs only once per screen: the inlineMode guard above rejects later calls. The timeout
          // is armed before the Douban id check and cancelled again on the title-search path.
          tmdbActivity.inlineMode = true;
          tmdbActivity.tvShowMode = false;
          tmdbActivity.sourceVerifyOpen = false;
          App.runOnMainThreadDelayed(tmdbActivity.timeoutRunnable, 30_000L);
          if (TextUtils.isEmpty(tmdbActivity.doubanId)) {
            App.cancelMainThread(tmdbActivity.timeoutRunnable);
            if (!TextUtils.isEmpty(tmdbActivity.title)) {
              // Opens title search only when a title exists. The screen finishes either way.
              TmdbSearchActivity.start(tmdbActivity, tmdbActivity.title, true);
            }

            tmdbActivity.finish();
            return;
          } else {
            App.runOnBackground(new TmdbStartRunnable(tmdbActivity, 2));
            return;
          }
        } else {
          return;
        }
      }
      case 2: {
        WeakReference reference = TmdbActivity.currentActivity;
        TmdbActivity tmdbActivity2 = activity;
        try {
          response1 = TitleCleaner.loadDoubanSubject(tmdbActivity2.doubanId);
        } catch (Exception e) {
          // a failed lookup is handed on as null
        }
        App.runOnMainThread(new TmdbDetailTask(tmdbActivity2, response1, 0));
        return;
      }
      default: {
        tmdbActivity = activity;
        WeakReference reference = TmdbActivity.currentActivity;
        if (!tmdbActivity.getIntent().getBooleanExtra("doubanOnly", false) && AppPrefs.isTmdbEnabled()) {
          String mk = tmdbActivity.getIntent().getStringExtra("mediaKey");
          if (!TextUtils.isEmpty(mk)) {
            if (mk.startsWith("movie/")) {
              tmdbActivity.loadEpisodesFor(mk);
              return;
            }

            int sn;
            try {
              // Parses the text after the first slash, so "tv/1399" gives 1399. A key with no
              // slash is parsed whole, and any parse failure falls back to postUpdate.
              sn = Integer.parseInt(mk.substring(mk.indexOf('/') + 1));
            } catch (Exception e) {
              tmdbActivity.postUpdate();
              return;
            }
            App.runOnBackground(new TmdbDispatchTask(tmdbActivity, sn, 2));
            return;
          }

          try {
            nativeResponse1 = TitleCleaner.resolveDoubanMatch(
                tmdbActivity.doubanId, tmdbActivity.title);
          } catch (Exception e) {
            // a failed match falls back to a refresh below
          }

          // Re-checks the screen after the match call so that a screen closed or switched to
          // inline mode in the meantime gets no further update.
          if (tmdbActivity.destroyed || tmdbActivity.inlineMode ||
              tmdbActivity.isFinishing()) {
            return;
          }

          // A matched URL starting with "movie/" loads episodes directly. A show with at least one
          // season is handed to MultiTaskRunnable on the main thread. Every other outcome reaches
          // postUpdate below.
          if (nativeResponse1 != null) {
            SourceInfo source = (SourceInfo) nativeResponse1.primary;
            if (source != null && !TextUtils.isEmpty(source.url)) {
              if (((SourceInfo) nativeResponse1.primary).url.startsWith("movie/")) {
                tmdbActivity.loadEpisodesFor(((SourceInfo) nativeResponse1.primary).url);
                return;
              }

              TmdbShow show = (TmdbShow) nativeResponse1.tertiary;
              if (show != null && show.getSeasons() != null &&
                  !((TmdbShow) nativeResponse1.tertiary).getSeasons().isEmpty()) {
                App.runOnMainThread(
                    new MultiTaskRunnable(tmdbActivity, nativeResponse1, 28));
                return;
              }
            }
          }
        }
        tmdbActivity.postUpdate();
        return;
      }
    }
  }
}
