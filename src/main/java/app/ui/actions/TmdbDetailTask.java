/*
 * Shows a Douban subject on the TMDB detail screen and loads its cast, with the mode choosing
 * which half runs. Mode 0 fills the title, images, info line and overview from the subject and
 * resets the episode grid. It then starts background work, including a mode 1 copy of this task
 * with the same subject. Mode 1 fetches the subject's credits JSON, turns each usable entry into a
 * TmdbShow.Cast and posts the list back as a UiUpdateTask in mode 1. Both halves drop their UI
 * work once the activity is flagged destroyed or is finishing.
 */
package app.ui.actions;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.DoubanSearch;
import com.github.tvbox.osc.api.DoubanSubject;
import com.github.tvbox.osc.api.TitleCleaner;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.adapter.VodGridAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;

public final class TmdbDetailTask implements Runnable {
    /**
     * 0 runs the display half, and any other value runs the credits half.
     */
    public final int mode;
    public final TmdbActivity activity;
    /**
     * Mode 1 only reads isTv from this, so it must be non-null there; mode 0 accepts null as
     * "nothing found".
     */
    public final DoubanSubject detail;

    public TmdbDetailTask(TmdbActivity tmdbActivity, DoubanSubject searchSource, int i) {
        this.mode = i;
        this.activity = tmdbActivity;
        this.detail = searchSource;
    }

    @Override
    public final void run() {
        String str;
        int i = this.mode;
        String str2 = "";
        if (i != 0) {
            // Background: load the cast list and hand it to the UI thread
            TmdbActivity tmdbActivity = this.activity;
            String str3 = tmdbActivity.doubanId;
            boolean z = this.detail.isTv;
            ConcurrentHashMap concurrentHashMap = DoubanSearch.cache;
            ArrayList arrayList = new ArrayList();
            // With no Douban id nothing is fetched, and an empty list is still posted;
            // UiUpdateTask mode 1 ignores empty lists.
            if (!TextUtils.isEmpty(str3)) {
                // The path depends on the subject type, for example "/tv/<id>/credits" for a
                // series and "/movie/<id>/credits" for a film.
                String a = TitleCleaner.fetchDoubanApi("/" + (z ? "tv" : "movie") + "/" + str3 + "/credits");
                if (!TextUtils.isEmpty(a)) {
                    try {
                        // A missing "items" array yields an empty list rather than an error.
                        JSONArray optJSONArray = new JSONObject(a).optJSONArray("items");
                        if (optJSONArray != null) {
                            for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                                JSONObject optJSONObject = optJSONArray.optJSONObject(i2);
                                if (optJSONObject != null) {
                                    String optString = optJSONObject.optString("name");
                                    JSONObject optJSONObject2 = optJSONObject.optJSONObject("avatar");
                                    if (optJSONObject2 == null) {
                                        str = "";
                                    } else {
                                        str = optJSONObject2.optString("normal");
                                    }
                                    // Entries lacking either a name or an avatar "normal" URL are
                                    // skipped, so every Cast added has both a name and a picture.
                                    if (!TextUtils.isEmpty(optString) && !TextUtils.isEmpty(str)) {
                                        String optString2 = optJSONObject.optString("character");
                                        // The character text is cut so it starts at the "饰 "
                                        // marker, e.g. "X 饰 Y" has the marker at index 2 and
                                        // becomes "饰 Y". Index 0 or no marker (-1) leaves the text
                                        // as is.
                                        int indexOf = optString2.indexOf("饰 ");
                                        if (indexOf > 0) {
                                            optString2 = optString2.substring(indexOf);
                                        }
                                        TmdbShow.Cast cast = new TmdbShow.Cast();
                                        try {
                                            // A non-numeric or missing id is ignored and the Cast
                                            // keeps its default id, so one bad id does not drop
                                            // the entry.
                                            cast.setId(Integer.parseInt(optJSONObject.optString("id")));
                                        } catch (NumberFormatException e) {
                                        }
                                        cast.setName(optString);
                                        cast.setCharacter(optString2);
                                        cast.setProfilePath(TitleCleaner.rewriteImageUrl(str));
                                        arrayList.add(cast);
                                    }
                                }
                            }
                        }
                    } catch (Exception e2) {
                    }
                }
            }
            // The check runs after the network call, because the screen may have closed while the
            // fetch was in progress.
            if (!tmdbActivity.destroyed && !tmdbActivity.isFinishing()) {
                App.runOnMainThread(new UiUpdateTask(tmdbActivity, arrayList, 1));
                return;
            }
            return;
        }
        // UI thread: show the loaded detail, or fall back when nothing was found
        TmdbActivity tmdbActivity2 = this.activity;
        DoubanSubject searchSource = this.detail;
        if (!tmdbActivity2.destroyed && !tmdbActivity2.isFinishing()) {
            // A null subject means no match was found; setting destroyed blocks every later
            // callback that checks the flag before the fallback dispatch runs.
            if (searchSource == null) {
                if (!tmdbActivity2.destroyed && !tmdbActivity2.isFinishing()) {
                    tmdbActivity2.destroyed = true;
                    // Cancelling the timeout stops the timeout handler from firing after this
                    // result has been handled.
                    App.cancelMainThread(tmdbActivity2.timeoutRunnable);
                    App.runOnMainThread(new TmdbDispatchTask(tmdbActivity2, 3, 0));
                }
            } else if (!tmdbActivity2.destroyed && !tmdbActivity2.isFinishing()) {
                // The pending subject and a weak reference to this screen are stored so other code
                // can reach them without keeping the activity alive.
                tmdbActivity2.sourceVerifyOpen = true;
                App.cancelMainThread(tmdbActivity2.timeoutRunnable);
                tmdbActivity2.pendingSearch = searchSource;
                TmdbActivity.currentActivity = new WeakReference<>(tmdbActivity2);
                // Empty subject fields fall back to the title and poster the activity was opened
                // with; the chosen title is also the search keyword below.
                String str4 = searchSource.title.isEmpty() ? tmdbActivity2.title : searchSource.title;
                ((TextView) tmdbActivity2.binding.titleText).setText(str4);
                AppUtils.loadCenteredImage(str4, searchSource.posterUrl.isEmpty() ? tmdbActivity2.posterUrl : searchSource.posterUrl, tmdbActivity2.binding.posterImage);
                // The trailer URL is used as the backdrop image, and the backdrop is left
                // untouched when it is empty.
                if (!searchSource.trailerUrl.isEmpty()) {
                    AppUtils.loadCenterCropImage(str4, searchSource.trailerUrl, tmdbActivity2.binding.backdropImage);
                }
                ((TextView) tmdbActivity2.binding.originalTitleText).setText(searchSource.originalTitle);
                // Builds the info line from the parts that are present, joined by " · ". For
                // example, year "2020", rating 7.86 and genres [Drama, Crime] give "2020 · 7.9 ·
                // Drama Crime".
                StringBuilder sb = new StringBuilder();
                if (!searchSource.year.isEmpty()) {
                    sb.append(searchSource.year);
                }
                if (searchSource.rating > 0.0d) {
                    sb.append(sb.length() > 0 ? " · " : "");
                    // The rating uses the default locale, so the decimal separator can differ from
                    // a dot.
                    sb.append(String.format(Locale.getDefault(), "%.1f", Double.valueOf(searchSource.rating)));
                }
                List<String> list = searchSource.genres;
                if (list != null && !list.isEmpty()) {
                    sb.append(sb.length() > 0 ? " · " : "");
                    sb.append(TextUtils.join(" ", searchSource.genres));
                }
                // The episode count is added only when positive and uses a string resource to
                // format it.
                if (searchSource.episodesCount > 0) {
                    sb.append(sb.length() <= 0 ? "" : " · ");
                    sb.append(tmdbActivity2.getString(R.string.tmdb_meta_episodes, Integer.valueOf(searchSource.episodesCount)));
                }
                tmdbActivity2.binding.infoText.setText(sb.toString());
                // Actors and directors go on separate lines, each joined with " / ", and are added
                // only when their list is non-empty.
                StringBuilder sb2 = new StringBuilder();
                ArrayList<String> arrayList2 = searchSource.actors;
                if (arrayList2 != null && !arrayList2.isEmpty()) {
                    sb2.append(tmdbActivity2.getString(R.string.tmdb_detail_actors, TextUtils.join(" / ", searchSource.actors)));
                }
                ArrayList<String> arrayList3 = searchSource.directors;
                if (arrayList3 != null && !arrayList3.isEmpty()) {
                    sb2.append(sb2.length() > 0 ? "\n" : str2);
                    sb2.append(tmdbActivity2.getString(R.string.tmdb_detail_directors, TextUtils.join(" / ", searchSource.directors)));
                }
                String sb3 = sb2.toString();
                TextView textView = (TextView) tmdbActivity2.binding.overviewText;
                // With no credits the overview is the intro alone; otherwise the intro, a blank
                // line, then the credit lines.
                if (sb3.isEmpty()) {
                    sb3 = searchSource.intro;
                } else {
                    sb3 = searchSource.intro + "\n\n" + sb3;
                }
                textView.setText(sb3);
                ((TextView) tmdbActivity2.binding.messageText).setVisibility(8);
                tmdbActivity2.binding.refreshButton.setVisibility(8);
                ((VerticalGridView) tmdbActivity2.binding.episodeGrid).setNumColumns(1);
                ((VerticalGridView) tmdbActivity2.binding.episodeGrid).setAdapter(tmdbActivity2.vodAdapter = new VodGridAdapter(tmdbActivity2));
                // Films hide the empty view and season list and start the search at once; series
                // first run a mode 1 TmdbSearchTask in the background.
                if (!searchSource.isTv) {
                    ((TextView) tmdbActivity2.binding.emptyView).setVisibility(8);
                    ((RecyclerView) tmdbActivity2.binding.seasonList).setVisibility(8);
                    tmdbActivity2.startSearch(str4);
                } else {
                    App.runOnBackground(new TmdbSearchTask(tmdbActivity2, str4, 1));
                }
                // Starts the credits half of this task on a background thread with the same
                // subject.
                App.runOnBackground(new TmdbDetailTask(tmdbActivity2, searchSource, 1));
                App.runOnBackground(new TmdbSearchTask(tmdbActivity2, str4, 0));
                // Schedules a retry with argument 0 after the searches are started.
                tmdbActivity2.scheduleRetry(0);
            }
        }
    }
}
