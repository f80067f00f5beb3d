package subtitle;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Pair;

import cue.CueText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * One node of a timed-text document tree (body, div, p, span, br or an anonymous text run), with
 * its active time range, style ids, region (timeline; "" inherits the parent's) and, for an image
 * div, the image id. SettingsController kind 8 asks it for the event times and the cues at a time.
 */
public final class CueIndex {
    public static final long UNSET = Long.MIN_VALUE + 1;

    public final String tag;
    public final String text;
    public final long startTimeUs;
    public final long endTimeUs;
    public final String[] styleIds;
    public final String timeline;
    public final String imageId;
    private final List<CueIndex> children = new ArrayList<>();
    private final HashMap<String, Integer> startsByRegion = new HashMap<>();
    private final HashMap<String, Integer> endsByRegion = new HashMap<>();

    public CueIndex(String tag, String text, long startTimeUs, long endTimeUs, String[] styleIds, String timeline, String imageId) {
        this.tag = tag;
        this.text = text;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.styleIds = styleIds;
        this.timeline = timeline == null ? "" : timeline;
        this.imageId = imageId;
    }

    public void addChild(CueIndex child) {
        children.add(child);
    }

    public boolean isActive(long timeUs) {
        return (startTimeUs == UNSET || startTimeUs <= timeUs) && (endTimeUs == UNSET || timeUs < endTimeUs);
    }

    /** The start and end times of every paragraph, its descendants and every image div. */
    public void collectEventTimes(TreeSet out, boolean descendsParagraph) {
        boolean paragraph = "p".equals(tag);
        if (descendsParagraph || paragraph || ("div".equals(tag) && imageId != null)) {
            if (startTimeUs != UNSET) out.add(startTimeUs);
            if (endTimeUs != UNSET) out.add(endTimeUs);
        }
        for (CueIndex child : children) {
            child.collectEventTimes(out, descendsParagraph || paragraph);
        }
    }

    private String regionOf(String inherited) {
        return timeline.isEmpty() ? inherited : timeline;
    }

    /** (region, image id) of every image div active at timeUs. */
    public void collectPairs(long timeUs, String region, List out) {
        String own = regionOf(region);
        if (isActive(timeUs) && "div".equals(tag) && imageId != null) {
            out.add(new Pair<>(own, imageId));
            return;
        }
        for (CueIndex child : children) {
            child.collectPairs(timeUs, own, out);
        }
    }

    /** Appends the text active at timeUs to the builder of its region, line breaks included. */
    public void collectSpans(long timeUs, boolean descendsParagraph, String region, Map out) {
        startsByRegion.clear();
        endsByRegion.clear();
        if (!isActive(timeUs)) return;
        String own = regionOf(region);
        if (text != null) {
            builderOf(own, out).append(text);
        } else if ("br".equals(tag) && descendsParagraph) {
            builderOf(own, out).append('\n');
        } else {
            for (Object entry : out.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                startsByRegion.put((String) e.getKey(), ((SpannableStringBuilder) ((CueText) e.getValue()).text).length());
            }
            boolean paragraph = "p".equals(tag);
            for (CueIndex child : children) {
                child.collectSpans(timeUs, descendsParagraph || paragraph, own, out);
            }
            if (paragraph) {
                SpannableStringBuilder builder = builderOf(own, out);
                if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') builder.append('\n');
            }
            for (Object entry : out.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                endsByRegion.put((String) e.getKey(), ((SpannableStringBuilder) ((CueText) e.getValue()).text).length());
            }
        }
    }

    private static SpannableStringBuilder builderOf(String region, Map out) {
        CueText cue = (CueText) out.get(region);
        if (cue == null) {
            cue = new CueText();
            out.put(region, cue);
        }
        return (SpannableStringBuilder) cue.text;
    }

    /**
     * Applies this node's styles to the text it produced in each region: a style is a span object
     * (e.g. a ForegroundColorSpan or a StyleSpan for hidden text) set over that range.
     */
    public void collectStyles(long timeUs, Map styles, Map regions, String region, Map out) {
        if (!isActive(timeUs)) return;
        for (Map.Entry<String, Integer> end : endsByRegion.entrySet()) {
            Integer start = startsByRegion.get(end.getKey());
            CueText cue = (CueText) out.get(end.getKey());
            if (cue == null || styleIds == null) continue;
            int from = start == null ? 0 : start;
            if (from >= end.getValue()) continue;
            for (String id : styleIds) {
                Object span = styles.get(id);
                if (span != null) {
                    ((SpannableStringBuilder) cue.text).setSpan(span, from, end.getValue(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        for (CueIndex child : children) {
            child.collectStyles(timeUs, styles, regions, regionOf(region), out);
        }
    }
}
