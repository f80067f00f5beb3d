/*
 * Handles two stages of danmaku auto matching, selected by the constructor used. Mode 0 takes
 * search results. A positive matchId loads that anime directly; otherwise EpisodeMatcher2 picks a
 * best anime, and other results that share its season, year and cleaned title are gathered after
 * it. That list goes to tryDanmakuAnime from index 0, with a DanmakuLoadTask to run afterward.
 * Mode 1 takes one candidate's episode list, stores it on the activity and loads the current
 * episode; if nothing is queued, it steps to the next candidate. Every step first checks the token
 * against danmakuCheckedEpisodeId.
 */
package app.ui.actions;

import android.util.Log;

import app.playback.ResultCallbackAdapter;
import app.util.EpisodeMatcher2;
import app.util.TitleNormalizer;
import com.github.tvbox.osc.api.DanmakuApi;
import com.github.tvbox.osc.api.ResultCallback;
import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.ui.activity.VideoActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

// 弹幕搜索结果处理：kind 0 筛选候选并开始逐个尝试，kind 1 加载某个候选，缺少当前集时尝试下一个
public final class DanmakuSearchCallback implements Runnable {

    @Override
    public final void run() {
        int kind = this.kind;
        DanmakuCallback callback = (DanmakuCallback) this.owner;
        switch (kind) {
            case 0:
                long j = this.token;
                List results = this.results;
                int size = this.matchId;
                String str = (String) this.keyword;
                String str2 = (String) this.title;
                String str3 = (String) this.callback;
                // A stale token, left by an episode switch, drops the results without touching the
                // activity.
                if (j == callback.activity.danmakuCheckedEpisodeId && callback.activity.isAlive()) {
                    StringBuilder sb = new StringBuilder("搜索完成: ");
                    sb.append(results == null ? 0 : results.size());
                    sb.append(" 个结果");
                    Log.d("DanmakuAuto", sb.toString());

                    // A positive id skips all filtering and asks DanmakuApi.loadAnime for that
                    // anime straight away.
                    if (size > 0) {
                        VideoActivity activity = callback.activity;
                        DanmakuApi.loadAnime(size, new ResultCallbackAdapter(activity, j, size, false));
                        return;
                    }

                    // Without tmdbRef, the year stays 0 and the title is treated as a series, so
                    // the season and cleaned-title rules below apply.
                    int tmdbYear = 0;
                    if (callback.activity.tmdbRef != null) {
                        tmdbYear = callback.activity.tmdbRef.getYear();
                    }
                    boolean isMovie = (callback.activity.tmdbRef != null) && callback.activity.tmdbRef.isMovie();
                    Pattern titlePattern = EpisodeMatcher2.episodeMarkerPattern;
                    ArrayList filtered = new ArrayList();
                    if (results != null) {
                        for (DanmakuAnime anime : (List<DanmakuAnime>) results) {
                            // Drops null entries and non-positive ids before matching, so neither
                            // the matcher nor the seen set sees them.
                            if (anime != null && anime.getAnimeId() > 0) {
                                filtered.add(anime);
                            }
                        }
                    }
                    ArrayList candidates = new ArrayList();
                    // If no best anime is found, candidates stays empty and tryDanmakuAnime
                    // receives an empty list at index 0.
                    DanmakuAnime bestAnime = EpisodeMatcher2.matchAnime(str, filtered, tmdbYear, isMovie);
                    if (bestAnime != null) {
                        candidates.add(bestAnime);
                        HashSet seen = new HashSet();
                        // Seeding seen with the best id keeps that anime out of the loop. seen.add
                        // also skips duplicate ids within the results.
                        seen.add(bestAnime.getAnimeId());
                        String cleanedMatchTitle = bestAnime.getAnimeTitle();
                        // Movies compare raw titles; series compare titles after cleanTitle.
                        if (!isMovie) cleanedMatchTitle = EpisodeMatcher2.cleanTitle(cleanedMatchTitle);
                        int season = EpisodeMatcher2.parseSeason(bestAnime.getAnimeTitle());
                        int yearFromTitle = EpisodeMatcher2.parseYear(bestAnime.getAnimeTitle());
                        for (DanmakuAnime anime : (List<DanmakuAnime>) filtered) {
                            if (!seen.add(anime.getAnimeId())) continue;

                            // 非电影时只保留与最佳结果同季的候选
                            if (!isMovie && EpisodeMatcher2.parseSeason(anime.getAnimeTitle()) != season) {
                                continue;
                            }
                            // 候选年份须与最佳结果一致；最佳结果无年份时与 TMDB 年份相差不超过一年
                            int candidateYear = EpisodeMatcher2.parseYear(anime.getAnimeTitle());
                            // Example: a best title year of 2019 and a candidate year of 2020
                            // skips the candidate. If either parsed year is 0, this check passes.
                            if (yearFromTitle > 0 && candidateYear > 0 && yearFromTitle != candidateYear) continue;
                            // Example: the best title has no year, TMDB says 2020, and the
                            // candidate says 2022. The gap is 2, so it is skipped; a candidate of
                            // 2021 would be kept.
                            if (yearFromTitle == 0 && tmdbYear > 0 && candidateYear > 0 && Math.abs(candidateYear - tmdbYear) > 1) continue;
                            String candidateTitle = anime.getAnimeTitle();
                            if (!isMovie) candidateTitle = EpisodeMatcher2.cleanTitle(candidateTitle);
                            // The best anime is always first in candidates, followed by accepted
                            // results in search order.
                            if (TitleNormalizer.isSameCleanTitle(candidateTitle, cleanedMatchTitle)) {
                                candidates.add(anime);
                            }
                        }
                    }

                    // title becomes the follow-up task's keyword and callback its content, so a
                    // non-null title makes the end of the chain start a new search.
                    VideoActivity.tryDanmakuAnime(callback.activity, candidates, 0, j, new DanmakuLoadTask(callback, str2, str3, j, candidates));
                }
                return;
            default:
                long j2 = this.token;
                DanmakuAnime best = (DanmakuAnime) this.keyword;
                List episodes = this.results;
                List matchCandidates = (List) this.title;
                int candIdx = this.matchId;
                Runnable cont = (Runnable) this.callback;
                if (j2 == callback.activity.danmakuCheckedEpisodeId && callback.activity.isAlive()) {
                    // Stores this candidate's id and episode list on the activity before asking it
                    // to load the current episode.
                    callback.activity.danmakuMatchIndex = best.getAnimeId();
                    callback.activity.episodeList = episodes;
                    boolean queued = callback.activity.loadAnimeEpisode(j2, best);
                    // A false result is logged as a source missing the current episode. The chain
                    // then moves to candIdx + 1 with the same list and continuation.
                    if (!queued) {
                        Log.d("DanmakuAuto", "弹幕源缺少当前集，尝试下一来源: " + best.getAnimeTitle());
                        VideoActivity.tryDanmakuAnime(callback.activity, (ArrayList) matchCandidates, candIdx + 1, j2, (DanmakuLoadTask) cont);
                    }
                }
                return;
        }
    }

    public DanmakuSearchCallback(DanmakuCallback owner, long token, ArrayList results, int matchId, String keyword, String title, String callback) {
        this.kind = 0;
        this.owner = owner;
        this.token = token;
        this.results = results;
        this.matchId = matchId;
        this.keyword = keyword;
        this.title = title;
        this.callback = callback;
    }

    public DanmakuSearchCallback(DanmakuCallback owner, long token, DanmakuAnime best, ArrayList episodes, ArrayList matchCandidates, int candIdx, DanmakuLoadTask cont) {
        this.kind = 1;
        this.owner = owner;
        this.token = token;
        this.keyword = best;
        this.results = episodes;
        this.title = matchCandidates;
        this.matchId = candIdx;
        this.callback = cont;
    }

    public final int kind;
    public final ResultCallback owner;
    public final long token;
    /**
     * The search keyword String in mode 0 and the chosen DanmakuAnime in mode 1.
     */
    public final Object keyword;
    /**
     * Raw search results in mode 0, possibly null, and the candidate's episode list in mode 1.
     */
    public final List results;
    /**
     * A String in mode 0, later the DanmakuLoadTask keyword, and the candidate list in mode 1.
     */
    public final Object title;
    /**
     * A preset anime id in mode 0, where a positive value skips filtering, and the candidate index
     * in mode 1.
     */
    public final int matchId;
    /**
     * A String in mode 0, later the DanmakuLoadTask content, and the continuation task in mode 1.
     */
    public final Object callback;
}
