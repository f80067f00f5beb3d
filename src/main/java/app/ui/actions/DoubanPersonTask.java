/*
 * Loads a Douban celebrity's data on a worker thread and hands it back to the activity. Kind 0
 * fetches the person's details and up to 50 works through TitleCleaner.fetchDoubanApi, fills a
 * ComponentHolder, and posts a MultiTaskRunnable with that holder to the main thread. Any other
 * kind moves focus to the first cell of the activity's grid. In kind 0 the holder is posted
 * whether or not the id is positive or the requests succeed, so the activity may get a holder
 * whose fields were never filled. Each response is parsed in its own try block, so a bad detail
 * response does not stop the works list from loading.
 */
package app.ui.actions;

import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.DoubanSearch;
import com.github.tvbox.osc.api.SearchResult;
import com.github.tvbox.osc.api.TitleCleaner;
import com.github.tvbox.osc.ui.activity.DoubanPersonActivity;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.misc.ComponentHolder;
import com.cyvolio.downloadlib.MultiTaskRunnable;

public final class DoubanPersonTask implements Runnable {
    public final int type;
    public final DoubanPersonActivity activity;

    public DoubanPersonTask(DoubanPersonActivity doubanPersonActivity, int type) {
        this.type = type;
        this.activity = doubanPersonActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        String coverUrl;
        String shortInfo;
        DoubanPersonActivity doubanPersonActivity = this.activity;
        switch (this.type) {
            case 0:
                int celebrityId = doubanPersonActivity.celebrityId;
                ConcurrentHashMap cache = DoubanSearch.cache;
                ComponentHolder componentHolder = new ComponentHolder(14);
                // An id of zero or below skips both requests, and the untouched holder is still
                // posted below.
                if (celebrityId > 0) {
                    // The detail response gives the display name, the cover image and the short
                    // info line, stored in primary, secondary and tertiary.
                    String detailJson = TitleCleaner.fetchDoubanApi("/celebrity/" + celebrityId);
                    if (!TextUtils.isEmpty(detailJson)) {
                        try {
                            JSONObject celebrity = new JSONObject(detailJson);
                            componentHolder.primary = celebrity.optString("title");
                            celebrity.optString("latin_title");
                            // The cover URL comes from cover.normal.url. A missing cover or
                            // missing normal object gives an empty string, which is still passed
                            // through rewriteImageUrl.
                            JSONObject cover = celebrity.optJSONObject("cover");
                            if (cover != null) {
                                cover = cover.optJSONObject("normal");
                            }
                            if (cover == null) {
                                coverUrl = "";
                            } else {
                                coverUrl = cover.optString("url");
                            }
                            componentHolder.secondary = TitleCleaner.rewriteImageUrl(coverUrl);
                            // With no extra object the short info is the empty string rather than
                            // null.
                            JSONObject extra = celebrity.optJSONObject("extra");
                            if (extra == null) {
                                shortInfo = "";
                            } else {
                                shortInfo = extra.optString("short_info");
                            }
                            componentHolder.tertiary = shortInfo;
                        } catch (Exception ignored) {
                        }
                    }
                    // Only the first page of 50 works is requested; no later pages are fetched.
                    String worksJson = TitleCleaner.fetchDoubanApi("/celebrity/" + celebrityId + "/works?start=0&count=50");
                    if (!TextUtils.isEmpty(worksJson)) {
                        try {
                            JSONArray works = new JSONObject(worksJson).optJSONArray("works");
                            if (works != null) {
                                for (int i = 0; i < works.length(); i++) {
                                    // Each entry wraps the film in a work object, and entries that
                                    // are not objects or have no work are skipped.
                                    JSONObject item = works.optJSONObject(i);
                                    JSONObject work;
                                    if (item == null) {
                                        work = null;
                                    } else {
                                        work = item.optJSONObject("work");
                                    }
                                    if (work != null) {
                                        SearchResult searchResult = new SearchResult();
                                        searchResult.id = work.optString("id");
                                        searchResult.title = work.optString("title");
                                        searchResult.year = work.optString("year");
                                        searchResult.mediaType = work.optString("subtype");
                                        JSONObject picObject = work.optJSONObject("pic");
                                        String picUrl = "";
                                        if (picObject != null) {
                                            picUrl = picObject.optString("normal");
                                        }
                                        searchResult.posterUrl = TitleCleaner.rewriteImageUrl(picUrl);
                                        // A missing rating object or missing value gives a score
                                        // of 0.0.
                                        JSONObject rating = work.optJSONObject("rating");
                                        double score = 0.0d;
                                        if (rating != null) {
                                            score = work.optJSONObject("rating").optDouble("value", 0.0d);
                                        }
                                        searchResult.rating = score;
                                        // Non-empty roles are joined with "/", so ["Director", "",
                                        // "Writer"] becomes "Director/Writer". With no roles array
                                        // the field is left unset.
                                        JSONArray roles = item.optJSONArray("roles");
                                        if (roles != null) {
                                            StringBuilder sb = new StringBuilder();
                                            for (int j = 0; j < roles.length(); j++) {
                                                String role = roles.optString(j);
                                                if (!role.isEmpty()) {
                                                    sb.append(sb.length() > 0 ? "/" : "");
                                                    sb.append(role);
                                                }
                                            }
                                            searchResult.roles = sb.toString();
                                        }
                                        // Works without an id or title are dropped. The holder's
                                        // quaternary field serves as the list of kept works.
                                        if (!TextUtils.isEmpty(searchResult.id) && !TextUtils.isEmpty(searchResult.title)) {
                                            ((ArrayList) componentHolder.quaternary).add(searchResult);
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                App.runOnMainThread(new MultiTaskRunnable(doubanPersonActivity, componentHolder, 14));
                return;
            default:
                // The layout manager returns null for position 0 when that row is not laid out
                // yet, and then nothing gets focus.
                View first = ((VerticalGridView) doubanPersonActivity.binding.gridView).getLayoutManager().findViewByPosition(0);
                if (first != null) {
                    first.requestFocus();
                    return;
                }
                return;
        }
    }
}
