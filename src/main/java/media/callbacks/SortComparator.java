/*
 * Orders objects by a rule chosen by mode, with target holding what that rule needs. Mode 0 uses a
 * PriorityScorer, 1 an EpisodeDialog, 2 a Map from flag name to Long, 3 a SourceVerifyActivity,
 * and any other mode a String. Modes 0, 1, 3 and the default put better matches first, while mode
 * 2 sorts ascending by mapped order. If target or the compared objects do not fit the mode, the
 * casts throw ClassCastException.
 */
package media.callbacks;

import com.github.tvbox.osc.bean.Episode;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.SourceVerifyActivity;
import com.github.tvbox.osc.ui.dialog.EpisodeDialog;

import app.util.TitleNormalizer;

import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

public final class SortComparator implements Comparator {
    public final int mode;
    public final Object target;

    public SortComparator(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                PriorityScorer scorer = (PriorityScorer) this.target;
                // Higher scores come first: a score of 5 for obj and 2 for obj2 gives 2 - 5 = -3,
                // so obj sorts ahead.
                return scorer.score(obj2) - scorer.score(obj);
            }
            case 1: {
                Flag flag = (Flag) obj;
                Flag flag2 = (Flag) obj2;
                EpisodeDialog dialog = (EpisodeDialog) this.target;
                // The selected episode is the one at selectedEpisodeIndex in the dialog's list.
                int selectedIndex = dialog.selectedEpisodeIndex;
                // An out-of-range index yields null, and then a flag counts as holding the
                // selection only if it contains a null episode.
                Episode selectedEpisode = selectedIndex >= 0 && selectedIndex < dialog.episodes.size() ? dialog.episodes.get(selectedIndex) : null;
                // Both episode lists are scanned linearly on every comparison. Flags that agree
                // return 0, so a stable sort keeps them in their existing order.
                boolean secondHasSelected = false;
                for (Episode episode : flag2.getEpisodes()) {
                    if (Objects.equals(episode, selectedEpisode)) {
                        secondHasSelected = true;
                        break;
                    }
                }
                boolean firstHasSelected = false;
                for (Episode episode : flag.getEpisodes()) {
                    if (Objects.equals(episode, selectedEpisode)) {
                        firstHasSelected = true;
                        break;
                    }
                }
                // Flags that contain the selected episode come first
                return Boolean.compare(secondHasSelected, firstHasSelected);
            }
            case 2: {
                // A flag with no entry, or an entry of -1, gets Long.MAX_VALUE - 1 and so sorts
                // after ordinary orders. For example, orders A=0 and B=3 with C unmapped sort as
                // A, B, C.
                long the_default_long = 9223372036854775806L;
                long l = 9223372036854775806L;

                Map mSortOrderMap = (Map) this.target;
                Long order = (Long) mSortOrderMap.get(((Flag) obj).getFlag());
                if (order != null && order != -1) {
                    the_default_long = order;
                }
                Long order2 = (Long) mSortOrderMap.get(((Flag) obj2).getFlag());
                if (order2 != null && order2 != -1) {
                    l = order2;
                }
                return Long.compare(the_default_long, l);
            }
            case 3: {
                Vod vod = (Vod) obj;
                Vod vod2 = (Vod) obj2;
                SourceVerifyActivity activity = (SourceVerifyActivity) this.target;
                // Every tier compares vod2 against vod, so true or larger values sort first. Order
                // of tiers: episode hit, year state, cast overlap, same normalized title, verified
                // episode.
                int compare = Boolean.compare(vod2.isTmdbEpisodeHit(), vod.isTmdbEpisodeHit());
                // Year tier example: vod2 in state 1 maps to 2 and vod in state 2 maps to 0, so
                // compare is 2 and vod2 sorts first.
                if (compare == 0) {
                    // Year state 1 ranks highest, 2 lowest, anything else in between
                    compare = (vod2.getTmdbYearState() == 1 ? 2 : vod2.getTmdbYearState() == 2 ? 0 : 1)
                            - (vod.getTmdbYearState() == 1 ? 2 : vod.getTmdbYearState() == 2 ? 0 : 1);
                    if (compare == 0) {
                        // Each vod's actor string is checked for cast overlap against
                        // activity.tmdbRef, and the larger count sorts first.
                        compare = activity.tmdbRef.castOverlap(vod2.getVodActor())
                                - activity.tmdbRef.castOverlap(vod.getVodActor());
                        if (compare == 0) {
                            compare = Boolean.compare(TitleNormalizer.isSameNormalizedName(vod2.getVodName(), activity.keyword),
                                    TitleNormalizer.isSameNormalizedName(vod.getVodName(), activity.keyword));
                            if (compare == 0) {
                                compare = Boolean.compare(vod2.isTmdbEpisodeVerified(), vod.isTmdbEpisodeVerified());
                            }
                        }
                    }
                }
                return compare;
            }
            default: {
                // Example: if isSameNormalizedName holds for vod2's name and only isSameTitle
                // holds for vod's, the result is 2 - 1 = 1, so vod2 sorts ahead of vod.
                Vod vod = (Vod) obj;
                Vod vod2 = (Vod) obj2;
                // A name with the same normalized name ranks 2 and one with only the same title
                // ranks 1, against the String target; higher ranks come first.
                return (TitleNormalizer.isSameNormalizedName(vod2.getVodName(), (String) this.target) ? 2 : TitleNormalizer.isSameTitle(vod2.getVodName(), (String) this.target) ? 1 : 0) - (TitleNormalizer.isSameNormalizedName(vod.getVodName(), (String) this.target) ? 2 : TitleNormalizer.isSameTitle(vod.getVodName(), (String) this.target) ? 1 : 0);
            }
        }
    }
}
