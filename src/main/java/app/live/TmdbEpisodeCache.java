/*
 * Records, for each TV episode, which site keys have already supplied a source. All callers share
 * one static map in insertion order, so when the limit is reached the episode added earliest is
 * dropped first.
 */
package app.live;

import com.github.tvbox.osc.bean.tmdb.TmdbRef;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;

// 映射表，按 mediaKey|S季|E集 记录每集已出现过的源标识，最多保留 8 集。
public abstract class TmdbEpisodeCache {

    /**
     * Maps the string from cacheKey to an insertion-ordered Set of site keys; insertion order, not
     * use, decides which episode is evicted.
     */
    public static final LinkedHashMap sourceCache = new LinkedHashMap();

    // 检查本集是否已记录此源
    public static boolean isCached(TmdbRef ref, String siteKey) {
        return ref != null && siteKey != null && sourceCache.get(cacheKey(ref)) != null && ((Set) sourceCache.get(cacheKey(ref))).contains(siteKey);
    }

    public static String cacheKey(TmdbRef ref) {
        if (ref == null) return "";
        // For example, media key m with season 2 and episode 5 gives m|S2|E5.
        return ref.getMediaKey() + "|S" + ref.getSeason() + "|E" + ref.getEpisode();
    }

    // 记录本集的源标识，超过 8 集时移除最早的一集
    public static void remember(TmdbRef ref, String siteKey) {
        if (ref == null || siteKey == null || siteKey.isEmpty()) return;
        String key = cacheKey(ref);
        Set set = (Set) sourceCache.get(key);
        if (set == null) {
            // Only adding a new episode can evict: with 8 episodes stored, the ninth removes the
            // first one inserted, while adding sites to an existing episode never evicts.
            if (sourceCache.size() >= 8) {
                sourceCache.remove(sourceCache.keySet().iterator().next());
            }
            set = Collections.newSetFromMap(new LinkedHashMap());
            sourceCache.put(key, set);
        }
        // Adding a site key that is already in the set changes nothing.
        set.add((Object) siteKey);
    }
}
