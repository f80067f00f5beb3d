package app.ui.actions;

import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.CollectActivity;

import java.util.Comparator;

// Orders vods whose normalized title equals the keyword first
public final class TitleComparator implements Comparator {
    public final CollectActivity activity;
    public final String keyword;

    public TitleComparator(CollectActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    /**
     * Returns -1 when only o1's normalized title equals the keyword, 1 when only o2's does, and 0
     * otherwise. A stable sort keeps the original order among ties.
     */
    @Override public final int compare(Object o1, Object o2) {
        Vod v1 = (Vod) o1;
        Vod v2 = (Vod) o2;
        String t1 = CollectActivity.normalizeTitle(v1.getVodName());
        String t2 = CollectActivity.normalizeTitle(v2.getVodName());
        // The keyword must already be normalized the same way, or it never equals a title.
        boolean isAway1 = !keyword.equals(t1);
        boolean isAway2 = !keyword.equals(t2);
        return Boolean.compare(isAway1, isAway2);
    }
}
