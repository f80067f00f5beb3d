package sorting;

import app.util.VideoQuality;

import com.github.tvbox.osc.api.SearchResult;
import com.github.tvbox.osc.api.TitleCleaner;
import com.github.tvbox.osc.bean.Value;

import java.util.Comparator;

/**
 * Orders the qualities of a play url (Value n names) by VideoQuality's rank, the best (lowest
 * rank) first, and at equal rank the higher bitrate first. The kind is the caller's sort (7).
 * Kind 3 orders Douban search results (the seasons of one show, TmdbSearchTask) by year, then by the
 * season number in the title, the oldest first.
 */
public final class QualityComparator implements Comparator<Object> {

    public final int kind;

    public QualityComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 3) {
            SearchResult r1 = (SearchResult) a;
            SearchResult r2 = (SearchResult) b;
            int year = Integer.compare(TitleCleaner.parseYear(r1.year), TitleCleaner.parseYear(r2.year));
            return year != 0 ? year : Integer.compare(TitleCleaner.parseSeasonNumber(r1.title), TitleCleaner.parseSeasonNumber(r2.title));
        }
        String n1 = ((Value) a).getN();
        String n2 = ((Value) b).getN();
        int rank = Integer.compare(VideoQuality.getQualityRank(n1), VideoQuality.getQualityRank(n2));
        return rank != 0 ? rank : Integer.compare(VideoQuality.parseBitrate(n2), VideoQuality.parseBitrate(n1));
    }
}
