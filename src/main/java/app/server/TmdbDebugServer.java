/*
 * Serves a browser debug page and a JSON API over NanoHTTPD for checking how TMDB show and episode
 * references line up with site sources and with a danmaku service. serve maps the URI under
 * /tmdbdebug or /tmdbdanmu to an action, parses integer query parameters with fallbacks, and calls
 * one static builder that returns a LinkedHashMap. toJsonResponse then serializes that map with
 * Gson, and any Throwable becomes an {"error": ...} map. buildTmdbRef is the shared step: it loads
 * show details and one season's episodes from the TMDB cache, and both danmaku matching and
 * source-episode matching use its result. searchCache is shared across requests and is guarded by
 * synchronizing on the map itself.
 */
package app.server;

import android.text.TextUtils;
import android.util.Base64;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.CacheEntry;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.bean.DanmakuEpisode;
import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;
import com.github.tvbox.osc.bean.tmdb.TmdbSeason;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import collection.LegacyMetadataKey;
import app.async.AppHolder;
import app.assets.AssetReader;
import match.MatchDetail;
import app.util.EpisodeMatcher;
import app.util.EpisodeMatcher2;
import app.util.TitleNormalizer;
import app.network.HttpClientManager;
import lifecycle.AppPrefs;
import app.live.SiteViewModel;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.Response;

/**
 * A Route whose matches method only accepts paths while the TMDB debug preference is on, so the
 * endpoints answer only when that setting is enabled.
 */
public final class TmdbDebugServer implements Route {
    public static final SiteViewModel danmakuApi = new SiteViewModel();

    // Source search jobs keyed by keyword; idle jobs expire after 600 s.
    public static final LinkedHashMap<String, NetworkState> searchCache = new LinkedHashMap<>();

    /**
     * Returns null for an empty key; otherwise fetchShow either yields a show or throws, so the
     * ref is never built from missing details. Movie keys get a fixed season 0, episode 1 and
     * empty lists. TV keys clamp the requested position and then fill in episode name, air date,
     * season size and the running count of earlier episodes.
     */
    public static TmdbRef buildTmdbRef(final int season, final int episode, final String mediaKey) throws IOException {
        if (TextUtils.isEmpty(mediaKey)) return null;
        final TmdbShow show = fetchShow(mediaKey);
        final TmdbRef ref = new TmdbRef();
        ref.setMediaKey(mediaKey);
        // Falls back to the original title when the localized name is empty, so the show name is
        // only blank when both are blank.
        ref.setShowName(show.getName().isEmpty() ? show.getOriginalName() : show.getName());
        ref.setOriginalName(show.getOriginalName());
        ref.setPoster(TmdbClient.imageUrl(show.getPosterPath(), "w342"));
        ref.setYear(TmdbRef.parseYear(show.getFirstAirDate()));
        ref.setCastNames(show.getTopCast(5));
        // Movie keys return before any season lookup, so loadEpisodes never runs for a movie here
        // and the season and episode arguments are ignored.
        if (mediaKey.startsWith("movie/")) {
            ref.setSeason(0);
            ref.setEpisode(1);
            ref.setEpisodes(new ArrayList<>());
            ref.setSeasons(new ArrayList<>());
            return ref;
        }
        final List<TmdbSeason> seasons = show.getSeasons() == null ? new ArrayList<>() : show.getSeasons();
        ref.setSeasons(seasons);
        // Only negative seasons become 1; season 0 is kept as requested. Episodes at or below 0
        // become 1, e.g. (-1, 0) is stored as season 1, episode 1.
        ref.setSeason(season < 0 ? 1 : season);
        ref.setEpisode(episode <= 0 ? 1 : episode);
        final List<TmdbEpisode> episodes = loadEpisodes(ref.getSeason(), mediaKey);
        ref.setEpisodes(episodes);
        // The first episode whose number equals the target supplies name and air date; if none
        // matches, neither field is set here.
        for (final TmdbEpisode item : episodes) {
            if (item.getEpisodeNumber() == ref.getEpisode()) {
                ref.setEpisodeName(item.getName());
                ref.setAirDate(item.getAirDate());
                break;
            }
        }
        // There is no break, so if two season rows share the number, the later row's count wins.
        for (final TmdbSeason item : seasons) {
            if (item.getSeasonNumber() == ref.getSeason()) ref.setSeasonEpisodeCount(item.getEpisodeCount());
        }
        // Uses the size of the fetched episode list when the season row is missing or reports 0
        // episodes.
        if (ref.getSeasonEpisodeCount() == 0) ref.setSeasonEpisodeCount(episodes.size());
        int prior = 0;
        // Sums episodes of seasons 1 through season-1 and skips season 0. Example: seasons 0(5),
        // 1(12), 2(10), 3(8) with target season 3 give prior = 12 + 10 = 22.
        for (final TmdbSeason item : seasons) {
            if (item.getSeasonNumber() > 0 && item.getSeasonNumber() < ref.getSeason()) prior += item.getEpisodeCount();
        }
        ref.setPriorEpisodes(prior);
        return ref;
    }

    /**
     * Finds typeId among the home result's types and returns an error map, not an exception, when
     * it is unknown. It then fetches that category page from the active site in one of three ways,
     * by site type, and reduces each non-empty Vod to a five-field row.
     */
    public static LinkedHashMap<String, Object> loadCategory(final String typeId, final String page) throws Exception {
        final Site home = AppHolder.shared.getActiveSite();
        com.github.tvbox.osc.bean.Class category = null;
        for (final com.github.tvbox.osc.bean.Class item : SiteViewModel.getHome().getTypes()) {
            if (item.getTypeId().equals(typeId)) {
                category = item;
                break;
            }
        }
        if (category == null) return errorMap("unknown category: " + typeId);
        final String key = home.getKey();
        // An empty page becomes "1"; any other value is passed to the site unchanged as text.
        final String pg = TextUtils.isEmpty(page) ? "1" : page;
        // getFilter is a nullable Boolean, so null counts as false.
        final boolean filter = category.getFilter() != null && category.getFilter();
        final HashMap<String, String> extend = category.getExtend(false);
        // The site is looked up again by the active site's key, and this lookup decides the
        // request style below.
        final Site site = AppHolder.shared.getSiteByKey(key);
        final Result result;
        // Type 3 goes through the site's spider, whose JSON is parsed directly and is not passed
        // through fillMissingPics.
        if (site.getType() == 3) {
            final String json = site.recent().spider().categoryContent(typeId, pg, filter, extend);
            SpiderDebug.log(json);
            result = Result.fromJson(json);
        } else {
            final Result fetched;
            if (site.getType() == 4) {
                final LegacyMetadataKey params = new LegacyMetadataKey();
                final String ext = App.instance.gson.toJson(extend);
                // The extend filters travel as URL-safe Base64 with no line wrapping, so the value
                // uses '-' and '_' in place of '+' and '/' and fits in a query parameter.
                params.put("ext", Base64.encodeToString(ext.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
                params.put("ac", "detail");
                params.put("t", typeId);
                params.put("pg", pg);
                fetched = Result.fromType(site.getType(), SiteViewModel.fetchContent(site, params, true));
            } else {
                final LegacyMetadataKey params = new LegacyMetadataKey();
                // Only type 1 sends the filters, as raw JSON under "f", and only when there is at
                // least one.
                if (site.getType() == 1 && !extend.isEmpty()) {
                    params.put("f", App.instance.gson.toJson(extend));
                }
                // Type 0 asks for "videolist"; every other non-spider type here asks for "detail".
                params.put("ac", site.getType() == 0 ? "videolist" : "detail");
                params.put("t", typeId);
                params.put("pg", pg);
                final String json = SiteViewModel.fetchContent(site, params, true);
                SpiderDebug.log(json);
                fetched = Result.fromType(site.getType(), json);
            }
            // Results of both HTTP styles pass through fillMissingPics with the site before the
            // rows are built.
            result = SiteViewModel.fillMissingPics(fetched, site);
        }
        final ArrayList<Object> items = new ArrayList<>();
        for (final Vod vod : result.getList()) {
            // A Vod is dropped only when both id and name are empty; one non-empty field is enough
            // to keep it.
            if (vod.getVodId().isEmpty() && vod.getVodName().isEmpty()) continue;
            items.add(vodToMap(vod));
        }
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("items", items);
        map.put("page", pg);
        map.put("pageCount", result.getPageCount());
        return map;
    }

    /**
     * Returns "" for null and cuts longer text to max characters plus an ellipsis, so the output
     * can be max+1 characters. Example: truncate(3, "abcdef") gives "abc…", while "abc" stays as
     * it is.
     */
    public static String truncate(final int max, final String text) {
        if (text == null) return "";
        return text.length() > max ? text.substring(0, max) + "…" : text;
    }

    /**
     * Appends path to the configured danmaku base URL and throws IllegalStateException if no URL
     * is set, the HTTP call fails, the body is missing or the JSON reports failure.
     * try-with-resources closes the OkHttp response on every path.
     */
    public static JsonObject fetchDanmu(final String path) throws IOException {
        if (TextUtils.isEmpty(AppPrefs.getDanmakuServerUrl())) throw new IllegalStateException("未配置弹幕服务地址");
        try (Response response = HttpClientManager.getCall(AppPrefs.getDanmakuServerUrl() + path).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new IllegalStateException("弹幕服务请求失败：HTTP " + response.code());
            final JsonObject json = new Gson().fromJson(response.body().string(), JsonObject.class);
            // && binds tighter than ||, so this fails on null JSON, or when "success" is present
            // and false; a body without "success" is accepted.
            if (json == null || json.has("success") && !json.get("success").getAsBoolean()) throw new IllegalStateException("弹幕服务返回失败");
            return json;
        }
    }

    /**
     * The key must be "tv/" or "movie/" plus a positive integer with no leading zero: "tv/1399"
     * passes, while "tv/0" and "tv/01" fail. Season 0 is allowed, but episode and anime id must be
     * at least 1. Every fetched episode is listed, and "matched" holds the chosen episode id or
     * null.
     */
    public static LinkedHashMap<String, Object> matchDanmakuEpisodes(final String mediaKey, final int animeId, final int season, final int episode) throws IOException {
        if (animeId <= 0 || mediaKey == null || !mediaKey.matches("(tv|movie)/[1-9][0-9]*") || season < 0 || episode <= 0) {
            return errorMap("missing or invalid anime/TMDB target");
        }
        final TmdbRef ref = buildTmdbRef(season, episode, mediaKey);
        final JsonObject bangumi = fetchDanmu("/bangumi/" + animeId);
        final ArrayList<DanmakuEpisode> items = new ArrayList<>();
        // A response without a bangumi object or an episodes array gives an empty list rather than
        // an error, and the matcher then sees no candidates.
        if (bangumi.has("bangumi") && bangumi.getAsJsonObject("bangumi").has("episodes")) {
            for (JsonElement element : bangumi.getAsJsonObject("bangumi").getAsJsonArray("episodes")) {
                items.add(App.instance.gson.fromJson(element, DanmakuEpisode.class));
            }
        }
        // Movies pick one episode by show name; TV matches by TMDB episode number, air date and
        // episode title from the ref.
        final DanmakuEpisode match = ref.isMovie()
                ? EpisodeMatcher2.findOriginalEpisode(ref.getShowName(), items)
                : EpisodeMatcher2.matchByAirDate(items, ref.getEpisode(), ref.getAirDate(), ref.getEpisodeName());
        final LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        final ArrayList<Object> map = new ArrayList<>();
        for (DanmakuEpisode item : items) {
            final LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("id", item.getEpisodeId());
            row.put("number", item.getEpisodeNumber());
            row.put("title", item.getDisplayName());
            row.put("airDate", item.getAirDate());
            map.add(row);
        }
        result.put("items", map);
        result.put("matched", match == null ? null : match.getEpisodeId());
        return result;
    }

    /**
     * Searches the danmaku service with the season-qualified localized name. Only if that yields
     * no match, and the original name is non-empty and different, it searches again with the
     * original name. Results of both rounds are merged and de-duplicated. "keywords" records the
     * queries actually sent, and "ref" echoes the TMDB reference used.
     */
    public static LinkedHashMap<String, Object> searchDanmakuAnime(final int season, final int episode, final String mediaKey) throws IOException {
        if (mediaKey == null || !mediaKey.matches("(tv|movie)/[1-9][0-9]*") || season < 0 || episode <= 0) {
            return errorMap("missing or invalid TMDB target");
        }
        final TmdbRef ref = buildTmdbRef(season, episode, mediaKey);
        final String primary = seasonQualifiedName(ref, ref.getShowName());
        final ArrayList<String> keywords = new ArrayList<>();
        // Movies and TV titles go through different normalizers before being sent as the search
        // keyword.
        keywords.add(ref.isMovie() ? TitleNormalizer.stripDecorations(primary) : EpisodeMatcher2.cleanTitle(primary));
        final ArrayList<DanmakuAnime> results = new ArrayList<>(searchDanmakuAnimes(keywords.get(0)));
        // Matching compares candidates against the unnormalized season-qualified name, not against
        // the cleaned keyword that was searched.
        DanmakuAnime match = EpisodeMatcher2.matchAnime(primary, results, ref.getYear(), ref.isMovie());
        final String original = ref.getOriginalName();
        if (match == null && !original.isEmpty() && !original.equals(ref.getShowName())) {
            final String searchName = seasonQualifiedName(ref, original);
            keywords.add(ref.isMovie() ? TitleNormalizer.stripDecorations(searchName) : EpisodeMatcher2.cleanTitle(searchName));
            final ArrayList<DanmakuAnime> more = searchDanmakuAnimes(keywords.get(1));
            // The second match is chosen only from the second round's results, while the listed
            // items include both rounds.
            match = EpisodeMatcher2.matchAnime(searchName, more, ref.getYear(), ref.isMovie());
            results.addAll(more);
        }
        // Keyed by anime id: an id seen twice keeps the position of its first appearance but holds
        // the later row, since put on an existing key replaces the value without reordering. Null
        // entries and ids at or below 0 are dropped.
        final LinkedHashMap<Integer, Object> unique = new LinkedHashMap<>();
        for (final DanmakuAnime item : results) {
            if (item == null || item.getAnimeId() <= 0) continue;
            final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("id", item.getAnimeId());
            map.put("title", item.getAnimeTitle());
            map.put("type", item.getType());
            map.put("episodeCount", item.getEpisodeCount());
            unique.put(item.getAnimeId(), map);
        }
        final LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        result.put("items", new ArrayList<>(unique.values()));
        result.put("matched", match == null ? null : match.getAnimeId());
        result.put("keywords", keywords);
        result.put("ref", refToMap(ref));
        return result;
    }

    public static String seasonQualifiedName(final TmdbRef ref, final String name) {
        // Movies and seasons 0 and 1 keep the bare name; later seasons get a season suffix, e.g.
        // season 3 of "Foo" becomes "Foo 第3季".
        if (ref.isMovie() || ref.getSeason() <= 1) return name;
        return name + " 第" + ref.getSeason() + "季";
    }

    /**
     * serve still returns these with HTTP 200 through toJsonResponse, so clients detect failure by
     * the "error" key and not by status.
     */
    public static LinkedHashMap<String, Object> errorMap(final String message) {
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("error", message);
        return map;
    }

    /**
     * Builds the landing payload: the active site's key and name, its non-home categories with
     * filter flags and extend values, and up to 80 non-empty Vod rows from the home result.
     */
    public static LinkedHashMap<String, Object> homeMap() throws Exception {
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        final Site home = AppHolder.shared.getActiveSite();
        final LinkedHashMap<String, Object> siteMap = new LinkedHashMap<>();
        siteMap.put("siteKey", home.getKey());
        siteMap.put("siteName", home.getName());
        map.put("site", siteMap);
        final ArrayList<Object> items = new ArrayList<>();
        final Result result = SiteViewModel.getHome();
        final ArrayList<Object> categories = new ArrayList<>();
        for (final com.github.tvbox.osc.bean.Class item : result.getTypes()) {
            // Types flagged as home are left out of the category list.
            if (item.isHome()) continue;
            final LinkedHashMap<String, Object> category = new LinkedHashMap<>();
            category.put("id", item.getTypeId());
            category.put("name", item.getTypeName());
            category.put("filter", item.getFilter() != null && item.getFilter());
            category.put("extend", item.getExtend(false));
            categories.add(category);
        }
        map.put("categories", categories);
        for (final Vod vod : result.getList()) {
            if (vod.getVodId().isEmpty() && vod.getVodName().isEmpty()) continue;
            items.add(vodToMap(vod));
            // Breaks right after the 80th row is added, so the list holds at most 80 items.
            if (items.size() >= 80) break;
        }
        map.put("items", items);
        return map;
    }

    /**
     * Always answers 200 with UTF-8 JSON; no-store stops caching of results that change per call,
     * and the wildcard origin lets pages from any origin read the response.
     */
    public static NanoHTTPD.Response toJsonResponse(final LinkedHashMap<String, Object> data) {
        final NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", App.instance.gson.toJson(data));
        response.addHeader("Cache-Control", "no-store");
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }

    public static ArrayList<DanmakuAnime> searchDanmakuAnimes(final String keyword) throws IOException {
        // URLEncoder encodes the keyword as UTF-8 form data, so spaces become '+' and CJK
        // characters become percent escapes.
        final JsonObject result = fetchDanmu("/search/anime?keyword=" + URLEncoder.encode(keyword, "UTF-8"));
        final ArrayList<DanmakuAnime> animes = new ArrayList<>();
        // A response without "animes" yields an empty list, not an error.
        if (result.has("animes")) {
            for (JsonElement element : result.getAsJsonArray("animes")) animes.add(App.instance.gson.fromJson(element, DanmakuAnime.class));
        }
        return animes;
    }

    /**
     * Returns nothing for movies. For TV it reads the cached entry for the season URL and, only if
     * that parses to no episodes, parses what loadCachedJson gives for the same URL.
     */
    public static List<TmdbEpisode> loadEpisodes(final int season, final String mediaKey) throws IOException {
        if (mediaKey.startsWith("movie/")) return new ArrayList<>();
        // The id is the text after the first '/'; a key with no slash makes indexOf return -1, so
        // the whole key is parsed.
        final String idText = mediaKey.substring(mediaKey.indexOf('/') + 1);
        int id = 0;
        try {
            id = Integer.parseInt(idText);
        } catch (Exception e) {
            // a malformed id stays 0
        }
        final String url = TmdbClient.seasonUrl(id, season);
        final CacheEntry entry = TmdbClient.readCache(url);
        final List<TmdbEpisode> episodes = TmdbClient.parseEpisodes(entry == null ? null : entry.json);
        return episodes.isEmpty() ? TmdbClient.parseEpisodes(TmdbClient.loadCachedJson(url)) : episodes;
    }

    /**
     * Movies go through fetchAndCache on a zh-CN details URL. TV tries the read cache and then
     * loadCachedJson for the same details URL. If neither parses, it throws IllegalStateException,
     * so callers never receive a null show.
     */
    public static TmdbShow fetchShow(final String mediaKey) throws IOException {
        final String idText = mediaKey.substring(mediaKey.indexOf('/') + 1);
        int id = 0;
        try {
            id = Integer.parseInt(idText);
        } catch (Exception e) {
            // a malformed id stays 0
        }
        if (mediaKey.startsWith("movie/")) {
            // append_to_response=credits makes the same movie response include cast credits
            // alongside the details.
            final String url = "https://api.themoviedb.org/3/movie/" + id + "?language=zh-CN&append_to_response=credits";
            final TmdbShow show = TmdbClient.parseShow(TmdbClient.fetchAndCache(url));
            if (show != null) return show;
        } else {
            CacheEntry entry = TmdbClient.readCache(TmdbClient.tvDetailsUrl(id));
            final TmdbShow fresh = TmdbClient.parseShow(entry == null ? null : entry.json);
            if (fresh != null) return fresh;
            final TmdbShow stale = TmdbClient.parseShow(TmdbClient.loadCachedJson(TmdbClient.tvDetailsUrl(id)));
            if (stale != null) return stale;
        }
        throw new IllegalStateException("TMDB 详情拉取失败: " + mediaKey);
    }

    /**
     * Needs siteKey and vodId; the TMDB reference is optional. Takes the first Vod of the site's
     * detail result, reports its metadata, and for TV applies an identity gate. Each play flag is
     * then listed with its episodes and, when a ref exists, the matcher's chosen index or the
     * reason nothing was chosen.
     */
    public static LinkedHashMap<String, Object> matchSourceDetail(final int season, final int episode, final String mediaKey, final String siteKey, final String vodId) throws Exception {
        if (TextUtils.isEmpty(siteKey) || TextUtils.isEmpty(vodId)) {
            return errorMap("missing siteKey/vodId");
        }
        // Without a key the response is inspection only: "ref" is null and every flag gets matched
        // null with a note.
        final TmdbRef ref = TextUtils.isEmpty(mediaKey) ? null : buildTmdbRef(season, episode, mediaKey);
        final Result result = SiteViewModel.getDetail(siteKey, vodId);
        if (result.getList().isEmpty()) {
            return errorMap("源详情为空: " + siteKey + " / " + vodId);
        }
        // Only the first Vod of the detail result is examined; any further entries are ignored.
        final Vod vod = result.getList().get(0);
        final Site site = AppHolder.shared.getSiteByKey(siteKey);
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("ref", ref == null ? null : refToMap(ref));
        final LinkedHashMap<String, Object> source = new LinkedHashMap<>();
        source.put("siteKey", site.getKey());
        source.put("siteName", site.getName());
        source.put("vodId", vodId);
        source.put("vodName", vod.getVodName());
        source.put("vodPic", vod.getVodPic());
        source.put("vodYear", vod.getVodYear());
        source.put("vodRemarks", vod.getVodRemarks());
        source.put("vodDirector", truncate(200, vod.getVodDirector()));
        source.put("vodActor", truncate(400, vod.getVodActor()));
        source.put("vodContent", truncate(1200, vod.getVodContent()));
        final boolean identityPass;
        if (ref != null) {
            final int yearState = yearState(ref, vod);
            final boolean nameMatch = ref.isMovie()
                    ? EpisodeMatcher.matchesShow(ref, vod.getVodName())
                    : TitleNormalizer.matchesTitleOrAlias(vod.getVodName(), ref.getShowName(), ref.seasonTheme());
            source.put("yearState", yearState);
            source.put("yearText", yearState == 1 ? "年份匹配" : yearState == 2 ? "年份不符" : "年份未知");
            source.put("castOverlap", ref.castOverlap(vod.getVodActor()));
            source.put("nameMatch", nameMatch);
            if (!ref.isMovie()) {
                // maxEpisodes is the largest episode count across all flags, and it is used below
                // as evidence that the source holds a whole season.
                int maxEpisodes = 0;
                for (final Flag flag : vod.getVodFlags()) {
                    final int count = flag.getEpisodes() == null ? 0 : flag.getEpisodes().size();
                    if (count > maxEpisodes) maxEpisodes = count;
                }
                final boolean yearMatch = yearState == 1;
                final int castOverlap = ref.castOverlap(vod.getVodActor());
                final int seasonEpisodeCount = ref.getSeasonEpisodeCount();
                // Passes on name or year, or on cast plus a source holding the whole season
                identityPass = nameMatch || yearMatch
                        || (castOverlap >= 2 && seasonEpisodeCount > 0 && maxEpisodes >= seasonEpisodeCount);
            } else {
                // Movies always pass; their name, year and cast results are only reported.
                identityPass = true;
            }
            source.put("identityPass", identityPass);
        } else {
            identityPass = true;
        }
        map.put("source", source);
        final String vodName = vod.getVodName();
        final ArrayList<Object> flags = new ArrayList<>();
        for (final Flag flag : vod.getVodFlags()) {
            final LinkedHashMap<String, Object> flagMap = new LinkedHashMap<>();
            flagMap.put("flag", flag.getFlag());
            flagMap.put("show", flag.getShow());
            final List<Episode> episodes = flag.getEpisodes() == null ? new ArrayList<>() : flag.getEpisodes();
            final ArrayList<Object> episodeRows = new ArrayList<>();
            // Row "i" is the position in this flag's list, the same index space that match.index
            // uses.
            for (int i = 0; i < episodes.size(); i++) {
                final LinkedHashMap<String, Object> row = new LinkedHashMap<>();
                row.put("i", i);
                row.put("name", episodes.get(i).getName());
                episodeRows.add(row);
            }
            flagMap.put("count", episodes.size());
            flagMap.put("episodes", episodeRows);
            if (ref == null) {
                flagMap.put("matched", null);
                flagMap.put("note", "未选 TMDB 引用，仅源检视");
            } else {
                // A negative index means the matcher found no episode for the ref in this flag.
                final MatchDetail match = EpisodeMatcher.matchEpisode(episodes, ref, vodName);
                final int index = match.index;
                // A hit on a source that failed the identity gate is turned into no match: the
                // matcher's notes list is changed in place to start with a veto line that includes
                // the original reason.
                if (index >= 0 && !identityPass) {
                    ((ArrayList) match.notes).add(0, "命中被身份门控否决（片名/年份/演员均不达标），按无本集处理：" + match.reason);
                    flagMap.put("matched", null);
                    flagMap.put("note", "身份门控否决");
                    flagMap.put("notes", (ArrayList) match.notes);
                } else if (index >= 0) {
                    final LinkedHashMap<String, Object> matched = new LinkedHashMap<>();
                    matched.put("index", match.index);
                    matched.put("name", episodes.get(match.index).getName());
                    matched.put("layer", match.type);
                    matched.put("detail", match.reason);
                    matched.put("notes", (ArrayList) match.notes);
                    flagMap.put("matched", matched);
                } else {
                    flagMap.put("matched", null);
                    flagMap.put("note", "无命中");
                    flagMap.put("notes", (ArrayList) match.notes);
                }
            }
            flags.add(flagMap);
        }
        map.put("flags", flags);
        return map;
    }

    /**
     * A null ref gives an empty map, which is why the "ref" action answers {} for an empty key.
     */
    public static LinkedHashMap<String, Object> refToMap(final TmdbRef ref) {
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        if (ref == null) return map;
        map.put("mediaKey", ref.getMediaKey());
        map.put("showName", ref.getShowName());
        map.put("originalName", ref.getOriginalName());
        map.put("poster", ref.getPoster());
        map.put("season", ref.getSeason());
        map.put("episode", ref.getEpisode());
        map.put("episodeName", ref.getEpisodeName());
        map.put("airDate", ref.getAirDate());
        map.put("seasonEpisodeCount", ref.getSeasonEpisodeCount());
        map.put("priorEpisodes", ref.getPriorEpisodes());
        map.put("year", ref.getYear());
        map.put("castNames", ref.getCastNames());
        map.put("isMovie", ref.isMovie());
        return map;
    }

    /**
     * Lists the show's details, every season row, and, only for a TV key with season at or above
     * 0, that season's episodes with short overviews. The season is not clamped here, so 0 lists
     * specials and -1 lists none.
     */
    public static LinkedHashMap<String, Object> showDetail(final int season, final String mediaKey) throws IOException {
        final TmdbShow show = fetchShow(mediaKey);
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("key", mediaKey);
        // Movie status comes only from the key prefix, not from the fetched show.
        map.put("isMovie", mediaKey.startsWith("movie/"));
        map.put("name", show.getName());
        map.put("originalName", show.getOriginalName());
        map.put("overview", truncate(600, show.getOverview()));
        map.put("firstAirDate", show.getFirstAirDate());
        map.put("year", TmdbRef.parseYear(show.getFirstAirDate()));
        map.put("poster", TmdbClient.imageUrl(show.getPosterPath(), "w342"));
        map.put("vote", show.getVoteAverage());
        final ArrayList<Object> seasonRows = new ArrayList<>();
        final List<TmdbSeason> seasons = show.getSeasons() == null ? new ArrayList<>() : show.getSeasons();
        for (final TmdbSeason item : seasons) {
            final LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("seasonNumber", item.getSeasonNumber());
            row.put("name", item.getName());
            row.put("episodeCount", item.getEpisodeCount());
            row.put("airDate", item.getAirDate());
            seasonRows.add(row);
        }
        map.put("seasons", seasonRows);
        map.put("season", season);
        final ArrayList<Object> episodeRows = new ArrayList<>();
        if (season >= 0 && !mediaKey.startsWith("movie/")) {
            for (final TmdbEpisode item : loadEpisodes(season, mediaKey)) {
                final LinkedHashMap<String, Object> row = new LinkedHashMap<>();
                row.put("episodeNumber", item.getEpisodeNumber());
                row.put("name", item.getName());
                row.put("airDate", item.getAirDate());
                row.put("overview", truncate(160, item.getOverview()));
                episodeRows.add(row);
            }
        }
        map.put("episodes", episodeRows);
        return map;
    }

    /**
     * Under the map's lock, evicts idle entries, then reuses the state for this keyword or creates
     * a new one. It returns that state's snapshot taken while still holding the lock, so repeat
     * calls with the same keyword read the same state object until it is evicted or rerun.
     */
    public static LinkedHashMap<String, Object> sourceSearch(final String keyword, final boolean rerun) {
        if (TextUtils.isEmpty(keyword)) return errorMap("missing wd");
        final long now = System.currentTimeMillis();
        final LinkedHashMap<String, Object> result;
        synchronized (searchCache) {
            final Iterator<Map.Entry<String, NetworkState>> iterator = searchCache.entrySet().iterator();
            while (iterator.hasNext()) {
                final NetworkState state = iterator.next().getValue();
                // An entry is removed only when nothing is pending and it was last updated over
                // 600000 ms (10 minutes) ago; an entry with pending work stays however old it is.
                if (state.pending.get() == 0 && now - state.updatedAt > 600000L) iterator.remove();
            }
            NetworkState state = searchCache.get(keyword);
            if (state == null || rerun) {
                // On rerun the old state's executor gets shutdownNow, which interrupts its tasks,
                // before a fresh state replaces it under the same key.
                if (state != null) state.executor.shutdownNow();
                state = new NetworkState(keyword);
                searchCache.put(keyword, state);
            }
            result = state.snapshot();
        }
        return result;
    }

    /**
     * Reads cached search results first and, if they are empty, retries the cache with a
     * normalized keyword that differs from the trimmed input. It then runs a live search whose
     * non-empty results replace the cached ones. Failures in either stage are swallowed, so this
     * method itself never throws and returns an empty list at worst.
     */
    public static LinkedHashMap<String, Object> tmdbSearch(final String keyword) {
        if (TextUtils.isEmpty(keyword)) return errorMap("missing wd");
        List<TmdbShow> shows;
        try {
            final CacheEntry entry = TmdbClient.readCache(TmdbClient.searchUrl(keyword));
            shows = TmdbClient.parseSearchResults(entry == null ? null : entry.json);
            if (shows.isEmpty()) {
                final String normalized = TmdbClient.normalizeKeyword(keyword);
                // Skips the retry when normalization yields nothing or only trims the keyword,
                // since that would repeat the same lookup.
                if (!TextUtils.isEmpty(normalized) && !normalized.equals(keyword.trim())) {
                    final CacheEntry retry = TmdbClient.readCache(TmdbClient.searchUrl(normalized));
                    shows = TmdbClient.parseSearchResults(retry != null ? retry.json : null);
                }
            }
        } catch (Exception e) {
            shows = new ArrayList<>();
        }
        List<TmdbShow> candidates = new ArrayList<>(shows);
        try {
            final List<TmdbShow> live = TmdbClient.search(keyword);
            // Live results win whenever they are non-empty; the cached list is used only when the
            // live search is empty or throws.
            if (!live.isEmpty()) candidates = live;
        } catch (Throwable e) {
            // falls back to the cached results
        }
        final ArrayList<Object> items = new ArrayList<>();
        for (final TmdbShow show : candidates) {
            // Person results are dropped, so "count" reflects only the rows that remain.
            if (show.isPerson()) continue;
            final LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("id", show.getId());
            row.put("mediaType", show.getMediaType());
            row.put("name", show.getName());
            row.put("originalName", show.getOriginalName());
            row.put("year", TmdbRef.parseYear(show.getFirstAirDate()));
            // Search rows use the smaller w185 poster, while refs and show details use w342.
            row.put("poster", TmdbClient.imageUrl(show.getPosterPath(), "w185"));
            row.put("vote", show.getVoteAverage());
            row.put("overview", truncate(200, show.getOverview()));
            items.add(row);
        }
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("keyword", keyword);
        map.put("count", items.size());
        map.put("items", items);
        return map;
    }

    /**
     * Builds the five-field summary row shared by the home and category lists.
     */
    public static LinkedHashMap<String, Object> vodToMap(final Vod vod) {
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("vodId", vod.getVodId());
        map.put("vodName", vod.getVodName());
        map.put("vodPic", vod.getVodPic());
        map.put("vodRemarks", vod.getVodRemarks());
        map.put("vodYear", vod.getVodYear());
        return map;
    }

    // 0 = unknown, 1 = within one year, 2 = mismatch
    public static int yearState(final TmdbRef ref, final Vod vod) {
        // Example: ref year 2019 with vod year "2020" gives 1, "2017" gives 2, and an unparseable
        // vod year gives 0; a ref without a year always gives 0.
        if (ref.getYear() <= 0) return 0;
        final int year = TmdbRef.parseYear(vod.getVodYear());
        if (year <= 0) return 0;
        return Math.abs(year - ref.getYear()) > 1 ? 2 : 1;
    }

    /**
     * Accepts only the two exact roots or paths under their "/api/" prefixes, so "/tmdbdebug/"
     * does not match; when the preference is off, nothing matches.
     */
    @Override
    public final boolean matches(final String uri) {
        return AppPrefs.isTmdbDebugEnabled() && ("/tmdbdebug".equals(uri) || uri.startsWith("/tmdbdebug/api/") || "/tmdbdanmu".equals(uri) || uri.startsWith("/tmdbdanmu/api/"));
    }

    /**
     * Both roots serve the same HTML page. home, category, tmdb-search, show and ref work under
     * either root; danmaku-search and danmaku-match only under /tmdbdanmu; source-search and match
     * only under /tmdbdebug. Any other action falls through to a 404.
     */
    @Override
    public final NanoHTTPD.Response serve(final NanoHTTPD.IHTTPSession session, final String uri, final HashMap configMap) {
        final boolean danmu = uri.equals("/tmdbdanmu") || uri.startsWith("/tmdbdanmu/api/");
        final String root = danmu ? "/tmdbdanmu" : "/tmdbdebug";
        if (root.equals(uri)) {
            final NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", AssetReader.read("tmdbdebug.html"));
            response.addHeader("Cache-Control", "no-store");
            return response;
        }
        // The action is everything after "<root>/api/", e.g. "/tmdbdanmu/api/danmaku-match" gives
        // "danmaku-match".
        final String action = uri.substring((root + "/api/").length());
        final Map<String, String> params = session.getParms();
        try {
            if ("home".equals(action))      return toJsonResponse(homeMap());
            if ("category".equals(action))  return toJsonResponse(loadCategory(params.get("tid"), params.get("page")));
            if (danmu && "danmaku-search".equals(action)) {
                // Missing or malformed season and episode become 0, so a request without episode
                // fails the builder's episode ≥ 1 check and gets an error map.
                int season = 0;
                try {
                    season = Integer.parseInt(params.get("season"));
                } catch (Exception e) {
                    // missing or malformed: 0
                }
                int episode = 0;
                try {
                    episode = Integer.parseInt(params.get("episode"));
                } catch (Exception e) {
                    // missing or malformed: 0
                }
                return toJsonResponse(searchDanmakuAnime(season, episode, params.get("key")));
            }
            if (danmu && "danmaku-match".equals(action)) {
                int animeId = 0;
                try {
                    animeId = Integer.parseInt(params.get("id"));
                } catch (Exception e) {
                    // missing or malformed: 0
                }
                final String mediaKey = params.get("key");
                int season = 0;
                try {
                    season = Integer.parseInt(params.get("season"));
                } catch (Exception e) {
                    // missing or malformed: 0
                }
                int episode = 0;
                try {
                    episode = Integer.parseInt(params.get("episode"));
                } catch (Exception e) {
                    // missing or malformed: 0
                }
                return toJsonResponse(matchDanmakuEpisodes(mediaKey, animeId, season, episode));
            }
            if ("tmdb-search".equals(action)) return toJsonResponse(tmdbSearch(params.get("wd")));
            if ("show".equals(action)) {
                final String mediaKey = params.get("key");
                // Defaults to -1 rather than 0, so a show request without a season returns season
                // rows but no episode list.
                int season = -1;
                try {
                    season = Integer.parseInt(params.get("season"));
                } catch (Exception e) {
                    // missing or malformed: -1
                }
                return toJsonResponse(showDetail(season, mediaKey));
            }
            if ("ref".equals(action)) {
                final String mediaKey = params.get("key");
                int season = 0;
                try {
                    season = Integer.parseInt(params.get("season"));
                } catch (Exception e) {
                    // missing or malformed: 0
                }
                int episode = 0;
                try {
                    episode = Integer.parseInt(params.get("episode"));
                } catch (Exception e) {
                    // missing or malformed: 0
                }
                // With no key, buildTmdbRef returns null and refToMap turns it into {}.
                return toJsonResponse(refToMap(buildTmdbRef(season, episode, mediaKey)));
            }
            // A rerun happens only when the parameter is exactly "1".
            if (!danmu && "source-search".equals(action)) return toJsonResponse(sourceSearch(params.get("wd"), "1".equals(params.get("rerun"))));
            if (!danmu && "match".equals(action)) {
                final String mediaKey = params.get("key");
                int season = 0;
                try {
                    season = Integer.parseInt(params.get("season"));
                } catch (Exception e) {
                    // missing or malformed: 0
                }
                int episode = 0;
                try {
                    episode = Integer.parseInt(params.get("episode"));
                } catch (Exception e) {
                    // missing or malformed: 0
                }
                return toJsonResponse(matchSourceDetail(season, episode, mediaKey, params.get("siteKey"), params.get("vodId")));
            }
        } catch (Throwable t) {
            // Uses the message, or toString when the message is null, and still answers 200 with
            // the error map.
            return toJsonResponse(errorMap(t.getMessage() == null ? t.toString() : t.getMessage()));
        }
        // Reached for unknown actions and for root-specific actions asked for under the other
        // root.
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Unknown TMDB debug action");
    }
}
