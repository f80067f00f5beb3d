/*
 * Orders search candidates for a Comparator-based sort. It compares either plain Vod items by a
 * score from the SettingsController, or SourceGroup items by a three-level rule. In both modes the
 * preferred item sorts first.
 */
package app.live;

import com.github.tvbox.osc.bean.SourceGroup;
import com.github.tvbox.osc.bean.Vod;

import app.support.SettingsController;

import java.util.ArrayList;
import java.util.Comparator;

// mode 0: 按 matchScore 从高到低比较 Vod；
// 其他: 比较 SourceGroup，先看选集命中，再看站点顺序，最后看精确匹配。
public final class ResultComparator implements Comparator {
    public final int mode;
    public final SettingsController ranker;

    public ResultComparator(SettingsController ranker, int mode) {
        this.mode = mode;
        this.ranker = ranker;
    }

    @Override
    public final int compare(Object a, Object b) {
        if (mode == 0) {
            Vod vodA = (Vod) a;
            Vod vodB = (Vod) b;
            // Subtracting A from B sorts by score, highest first: scores 5 for A and 9 for B give
            // 9 - 5 = 4 > 0, so B goes first.
            return ranker.matchScore(vodB) - ranker.matchScore(vodA);
        }

        SourceGroup groupA = (SourceGroup) a;
        SourceGroup groupB = (SourceGroup) b;
        SettingsController controller = this.ranker;

        boolean hasEpisodeA = groupA.hasEpisodeHit();
        boolean hasEpisodeB = groupB.hasEpisodeHit();
        if (hasEpisodeA != hasEpisodeB) {
            // Groups with an episode hit sort first: if A has none and B has one, the result is 1
            // - 0 = 1, so B comes before A.
            return (hasEpisodeB ? 1 : 0) - (hasEpisodeA ? 1 : 0);
        }

        // The controller's inflater field is read as an ordered list of site keys, and a key's
        // position in it is that site's rank.
        ArrayList<String> order = (ArrayList<String>) controller.inflater;
        int idxA = order.indexOf(groupA.getSiteKey());
        int idxB = order.indexOf(groupB.getSiteKey());

        boolean unrankedA = idxA < 0;
        boolean unrankedB = idxB < 0;
        if (unrankedA != unrankedB) {
            // A site missing from the list sorts before a listed one.
            return unrankedA ? -1 : 1;
        }
        // At this point both groups are ranked or both are unranked. Ranked groups order by list
        // position, lower first, and only two unranked groups reach the exact-match test.
        if (idxA >= 0) {
            return Integer.compare(idxA, idxB);
        }

        boolean hitA = groupA.hasExactMatch();
        boolean hitB = groupB.hasExactMatch();
        // The reversed argument order puts the group with an exact match first.
        return Boolean.compare(hitB, hitA);
    }
}
