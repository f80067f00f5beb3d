/*
 * Serves several unrelated roles picked by the constructor and recorded in kind: a font request
 * description, a player settings panel with its dialog, a plain view holder, a filter registry, a
 * subtitle cue timeline, and a store of search results grouped by site. The five Object fields
 * hold different types in each role, and every method casts them for one role only, so calling a
 * method on an instance built for another role fails with a cast or null error. In the settings
 * role, onSettingChanged updates the player and its saved options, then refreshViews redraws the
 * panel from the player's state.
 */
package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tvbox.osc.bean.SourceGroup;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.adapter.RangeParser;
import com.github.tvbox.osc.ui.custom.CustomLeftRightLayout;
import com.github.tvbox.osc.ui.dialog.PlaceholderMarker;

import dialogs.AlertDialogBuilder;

import app.db.TickTask;
import app.dispatch2.FilterRequest;
import app.filterstate.FilterContext;
import app.media.MediaInfo;
import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;
import app.playback2.PlayerController;
import binding.ViewBindingHolder;
import app.ui.panel.PanelBinding;

import androidx.media3.common.util.Util;

import app.util.AppUtils;
import app.util.TitleNormalizer;

import cues.SubtitleCue;
import cue.CueText;

import filter.BooleanFilter;
import filter.FilterItem;
import filter.LoudnessFilter;
import filter.NullFilter;
import filter.RangeFilter;
import filter.ScaleFilter;
import filter.ToggleFilter;

import host.HostActivity;

import app.live.ResultComparator;

import subtitle.CueIndex;
import subtitle.CueStyle;
import subtitle.StyleSpan;

import timeline.CueTimeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TreeMap;
import java.util.TreeSet;

public final class SettingsController implements ViewBindingHolder, CueTimeline {
    /**
     * Fixed by the constructor; decides which types the five Object fields below hold.
     */
    public final int kind;
    public Object actions;
    public Object inflater;
    public Object root;
    public Object panelBinding;
    public Object playerController;
    /**
     * Kind 7 is an empty filter registry: two synchronized sorted maps keyed by filter name, each
     * paired with an array snapshot of its values, plus an exception kept in root for unknown
     * names. Kind 9 holds a Date and a list. Every other kind starts an empty search-result store
     * with blank name, site and third string.
     */
    public SettingsController(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.root = new Exception("not suuport this filter tag");
                this.panelBinding = Collections.synchronizedSortedMap(new TreeMap<>());
                this.playerController = Collections.synchronizedSortedMap(new TreeMap<>());
                this.actions = new FilterItem[0];
                this.inflater = new FilterItem[0];
                return;
            case 9:
                this.playerController = new Date();
                this.inflater = new ArrayList<>();
                return;
            default:
                this.actions = new LinkedHashMap<>();
                this.inflater = new ArrayList<>();
                this.root = "";
                this.panelBinding = "";
                this.playerController = "";
                return;
        }
    }
    /**
     * Kind 0 font request: authority, package and certificate lists must be non-null, while query
     * may be null. actions holds an id joined with dashes, so authority a, package b and query c
     * give a-b-c, and a null query appears as the text null.
     */
    public SettingsController(String authority, String providerPackage, String query, List certificates) {
        this.kind = 0;
        Objects.requireNonNull(authority);
        this.root = authority;
        Objects.requireNonNull(providerPackage);
        this.panelBinding = providerPackage;
        this.playerController = query;
        Objects.requireNonNull(certificates);
        this.inflater = certificates;
        this.actions = authority + "-" + providerPackage + "-" + query;
    }
    /**
     * Kind 5 builds the settings panel: it inflates the layout, looks up each required child in a
     * fixed order and, when all are found, wraps them in a PanelBinding and creates a dialog
     * showing the layout. hostActivity must also be a PlaceholderMarker, and onSettingChanged
     * later treats it as a VideoActivity.
     */
    public SettingsController(HostActivity hostActivity, PlayerController activityVodPlayer) {
        this.kind = 5;
        this.root = hostActivity;
        this.playerController = activityVodPlayer;
        this.actions = (PlaceholderMarker) hostActivity;
        View view = LayoutInflater.from(hostActivity).inflate(2131624071, null, false);
        // id of the child view looked up last, reported when it is missing
        int missingId = 2131427440;
        // Each lookup runs only if the previous one found its view, and missingId is advanced just
        // before each lookup, so the first absent view stops the chain with missingId naming it.
        TextView audioChannelText = (TextView) com.bumptech.glide.c.w(view, 2131427440);
        if (audioChannelText != null) {
            missingId = 2131427525;
            TextView titleText = (TextView) com.bumptech.glide.c.w(view, 2131427525);
            if (titleText != null) {
                missingId = 2131427679;
                LinearLayout activeSection = (LinearLayout) com.bumptech.glide.c.w(view, 2131427679);
                if (activeSection != null) {
                    missingId = 2131427926;
                    TextView loudnessText = (TextView) com.bumptech.glide.c.w(view, 2131427926);
                    if (loudnessText != null) {
                        missingId = 2131427992;
                        TextView readAheadText = (TextView) com.bumptech.glide.c.w(view, 2131427992);
                        if (readAheadText != null) {
                            missingId = 2131427996;
                            TextView hdrText = (TextView) com.bumptech.glide.c.w(view, 2131427996);
                            if (hdrText != null) {
                                missingId = 2131427999;
                                TextView passthroughText = (TextView) com.bumptech.glide.c.w(view, 2131427999);
                                if (passthroughText != null) {
                                    missingId = 2131428000;
                                    TextView performanceText = (TextView) com.bumptech.glide.c.w(view, 2131428000);
                                    if (performanceText != null) {
                                        missingId = 2131428002;
                                        LinearLayout inactiveSection = (LinearLayout) com.bumptech.glide.c.w(view, 2131428002);
                                        if (inactiveSection != null) {
                                            missingId = 2131428156;
                                            TextView renderText = (TextView) com.bumptech.glide.c.w(view, 2131428156);
                                            if (renderText != null) {
                                                LinearLayout rootLayout = (LinearLayout) view;
                                                this.panelBinding = new PanelBinding(rootLayout, audioChannelText, titleText, activeSection, loudnessText, readAheadText, hdrText, passthroughText, performanceText, inactiveSection, renderText);
                                                this.inflater = new AlertDialogBuilder(hostActivity, 0).setView(rootLayout).create();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of that
        // view's id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
    /**
     * Holds a root layout, four child views and the caller's kind as given, with no lookups or
     * checks.
     */
    public SettingsController(LinearLayout rootLayout, View firstView, View secondView, View thirdView, TextView label, int kind) {
        this.kind = kind;
        this.root = rootLayout;
        this.panelBinding = firstView;
        this.playerController = secondView;
        this.actions = thirdView;
        this.inflater = label;
    }
    /**
     * Kind 8 subtitle timeline: keeps the cue index, regions in actions, encoded images in
     * inflater and a read-only view of the styles, then precomputes the event times.
     */
    public SettingsController(CueIndex cueIndex, HashMap styles, HashMap regions, HashMap images) {
        this.kind = 8;
        this.root = cueIndex;
        this.actions = regions;
        this.inflater = images;
        this.playerController = Collections.unmodifiableMap(styles);
        // The TreeSet sorts and removes duplicates, so event times 0, 500, 500 and 2000 become [0,
        // 500, 2000]; findIndex and getTimeUs rely on this ascending order.
        TreeSet eventTimes = new TreeSet();
        int position = 0;
        cueIndex.collectEventTimes(eventTimes, false);
        long[] timesUs = new long[eventTimes.size()];
        Iterator iterator = eventTimes.iterator();
        while (iterator.hasNext()) {
            timesUs[position] = (Long) iterator.next();
            position++;
        }
        this.panelBinding = timesUs;
    }

    /**
     * Applies one settings-menu change to the player, saves it through PlaybackSettings and stops
     * playback with saving. An index outside 0 to 6, or index 0 when RangeParser.isActive fails,
     * changes nothing, and refreshViews runs in every case.
     */
    public void onSettingChanged(int menuIndex) {
        VideoActivity activity = (VideoActivity)(PlaceholderMarker) this.actions;
        if(menuIndex == 0 && RangeParser.isActive(activity.playerManager.playerType)) {
            PlayerController videoPlayer = activity.playerManager;
            // Toggles between 0 and 1: (1 + 1) % 2 is 0. After saving, both overlays are hidden
            // and the player settings are reloaded.
            videoPlayer.aspectMode = (videoPlayer.aspectMode + 1) % 2;

            PlaybackSettings.setOption(2, PlaybackOption.RENDER, videoPlayer.aspectMode);
            activity.binding.renderOverlay.setVisibility(View.GONE);
            activity.binding.renderOverlayText.setVisibility(View.GONE);
            activity.stopPlaybackAndSave();
            activity.refreshPlayerSettings();
        }
        else if(menuIndex == 1) {
            PlayerController videoPlayer1 = activity.playerManager;
            videoPlayer1.downmix = !videoPlayer1.downmix;

            // Stored under the index RangeParser derives from the player type, not under a fixed
            // scope like the other options.
            PlaybackSettings.setOption(RangeParser.toIndex(videoPlayer1.playerType), PlaybackOption.DOWNMIX, videoPlayer1.downmix ? 1 : 0);
            activity.stopPlaybackAndSave();
        }
        else if(menuIndex == 2) {
            PlayerController videoPlayer2 = activity.playerManager;
            PlaybackOption option = PlaybackOption.LOUDNESS;

            int loudness = videoPlayer2.settings.getValue(option);
            // Writes the opposite of the stored flag: a stored 0 gives 0 ^ 1 = 1, and any nonzero
            // value such as 5 gives 1 ^ 1 = 0.
            PlaybackSettings.setOption(2, option, (loudness != 0 ? 1 : 0) ^ 1);
            activity.stopPlaybackAndSave();

            activity.hideLoadingHint();
        }
        else if(menuIndex == 3) {
            PlayerController videoPlayer3 = activity.playerManager;
            int count = AppUtils.getStringArray(2130903067).length;
            // Cycles through as many modes as the string array has entries; with 3 entries mode 2
            // wraps to 0. refreshViews labels the mode from the same array, so the index stays in
            // range.
            videoPlayer3.performanceMode = (videoPlayer3.performanceMode + 1) % count;

            PlaybackSettings.setOption(1, PlaybackOption.PERFORMANCE, videoPlayer3.performanceMode);

            String[] array = AppUtils.getStringArray(2130903067);

            String name = array[videoPlayer3.performanceMode];

            activity.stopPlaybackAndSave();
        }
        else if(menuIndex == 4) {
            PlayerController videoPlayer4 = activity.playerManager;
            // Read-ahead steps in seconds; the search below needs them ascending.
            int[] array2 = new int[]{10, 15, 30, 60, 120, 180};

            // next larger read-ahead step, wrapping around to the first one
            int nextValue = array2[0];
            // Picks the first step larger than the current value: 30 gives 60, 45 gives 60, and
            // 180 or more finds none and keeps the wrap value 10.
            for(int i = 0; i < 6; ++i) {
                int capped = array2[i];
                int current = videoPlayer4.readAheadSeconds;
                if(capped > current) {
                    nextValue = capped;
                    break;
                }
            }

            videoPlayer4.readAheadSeconds = nextValue;
            PlaybackSettings.setOption(1, PlaybackOption.READ_AHEAD, nextValue);
            activity.stopPlaybackAndSave();
        }
        else if(menuIndex == 5) {
            PlayerController videoPlayer5 = activity.playerManager;
            int count2 = AppUtils.getStringArray(2130903066).length;
            // Cycles the same way as the performance mode, bounded by its own string array.
            videoPlayer5.hdrMode = (videoPlayer5.hdrMode + 1) % count2;

            PlaybackSettings.setOption(1, PlaybackOption.HDR, videoPlayer5.hdrMode);

            String[] array3 = AppUtils.getStringArray(2130903066);

            String name5 = array3[videoPlayer5.hdrMode];
            activity.stopPlaybackAndSave();
        }
        else if(menuIndex == 6) {
            PlayerController videoPlayer6 = activity.playerManager;
            videoPlayer6.passthrough = !videoPlayer6.passthrough;

            // Saved as 1 for on and 0 for off.
            PlaybackSettings.setOption(1, PlaybackOption.PASSTHROUGH, videoPlayer6.passthrough ? 1 : 0);
            String name6 = AppUtils.getString((videoPlayer6.passthrough ? 2131952356 : 2131952355));
            activity.stopPlaybackAndSave();
        }

        this.refreshViews();
    }

    /**
     * Releases every filter in both array snapshots. The arrays can hold null slots, because
     * toArray writes a null after the last element when the array has room, so nulls are skipped.
     */
    public void releaseFilters() {
        FilterItem[] usualArray = (FilterItem[])this.actions;
        int length = usualArray.length;
        for(int index = 0; index < length; ++index) {
            FilterItem filter = usualArray[index];
            if(filter != null) {
                filter.release();
            }
        }

        FilterItem[] trySwap = (FilterItem[])this.inflater;
        for(int index2 = 0; index2 < trySwap.length; ++index2) {
            FilterItem filter2 = trySwap[index2];
            if(filter2 != null) {
                filter2.release();
            }
        }
    }

    @Override
    public View getRoot() {
        switch(this.kind) {
            case 1:
                return (LinearLayout)this.root;
            case 2:
                return (CustomLeftRightLayout)this.root;
            case 3:
                return (LinearLayout)this.root;
        }
        return (LinearLayout)this.root;
    }

    /**
     * Runs the primary array's filters in order, which follows the sorted filter names. After each
     * filter the request window is refreshed from the context result whether or not it changed,
     * and the first filter that returns true ends the pass.
     */
    public void applyFilters(FilterRequest request, int offset, int count, MediaInfo mediaInfo, boolean enabled, FilterContext context) {
        FilterItem[] filters = (FilterItem[])this.actions;
        int length = filters.length;
        for(int index = 0; index < length; ++index) {
            FilterItem fil = filters[index];
            if(fil != null) {
                boolean changed = fil.apply(request, offset, mediaInfo, enabled, context);
                request.window = context.state.result;
                if(changed) {
                    break;
                }
            }
        }
    }

    /**
     * Scores a result against the stored name: 4 for an episode hit with the same normalized name,
     * 3 for any other episode hit, 2 for the same normalized name, 1 for the same title, 0
     * otherwise.
     */
    public int matchScore(Vod vod) {
        boolean sameName = TitleNormalizer.isSameNormalizedName(vod.getVodName(), (String)this.root);
        if(vod.isTmdbEpisodeHit()) {
            return sameName ? 4 : 3;
        }
        if(sameName) {
            return 2;
        }
        return TitleNormalizer.isSameTitle(vod.getVodName(), (String)this.root) ? 1 : 0;
    }

    /**
     * Walks the groups in comparator order, skipping sites listed in inflater, and returns the
     * first item of the first group whose sorted items are not empty; null when none qualify.
     */
    public Vod firstVod() {
        for(Object groupObject: this.sortedGroups()) {
            SourceGroup sourceGroup = (SourceGroup)groupObject;
            if(!((ArrayList)this.inflater).contains(sourceGroup.getSiteKey())) {
                List items = this.sortedItems(sourceGroup.getSiteKey());
                if(!items.isEmpty()) {
                    return (Vod)items.get(0);
                }
            }
        }
        return null;
    }

    @Override
    public int size() {
        // Number of distinct event times.
        return ((long[])this.panelBinding).length;
    }

    /**
     * Clears the grouped results and the third string and stores the new name and site, turning
     * null into an empty string; the list in inflater is left as it is.
     */
    public void reset(String vodName, String site) {
        ((LinkedHashMap)this.actions).clear();
        this.playerController = "";
        if(vodName == null) {
            vodName = "";
        }

        this.root = vodName;
        if(site == null) {
            site = "";
        }

        this.panelBinding = site;
    }

    /**
     * Returns the first result, in the same group and item order as firstVod, whose normalized
     * name equals vodName; a null, empty or blank name gives null without searching.
     */
    public Vod findVod(String vodName) {
        if(vodName != null && !vodName.trim().isEmpty()) {
            for(Object groupObject: this.sortedGroups()) {
                SourceGroup sourceGroup = (SourceGroup)groupObject;
                if(!((ArrayList)this.inflater).contains(sourceGroup.getSiteKey())) {
                    for(Object vodObject: this.sortedItems(sourceGroup.getSiteKey())) {
                        Vod vod = (Vod)vodObject;
                        if(TitleNormalizer.isSameNormalizedName(vod.getVodName(), vodName)) {
                            return vod;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int findIndex(long timeUs) {
        long[] timesUs = (long[])this.panelBinding;
        // With both flags false, binarySearchCeil returns the index of the first time strictly
        // greater than timeUs, or the array length when there is none; for [0, 500, 2000] a time
        // of 500 gives 2, and 2000 gives 3, which becomes -1.
        int index = Util.binarySearchCeil(timesUs, timeUs, false, false);
        return index >= timesUs.length ? -1 : index;
    }

    @Override
    public long getTimeUs(int index) {
        // No range check: an index outside 0 to size() - 1 throws ArrayIndexOutOfBoundsException.
        return ((long[])this.panelBinding)[index];
    }


    @Override
    public List buildCues(long timeUs) {
        CueIndex cueIndex = (CueIndex)this.root;
        cueIndex.getClass();
        ArrayList arrayList = new ArrayList();
        cueIndex.collectPairs(timeUs, cueIndex.timeline, arrayList);
        TreeMap tm = new TreeMap();
        cueIndex.collectSpans(timeUs, false, cueIndex.timeline, tm);
        cueIndex.collectStyles(timeUs, (Map)this.playerController, (Map)this.actions, cueIndex.timeline, tm);
        ArrayList spannableCues = new ArrayList();
        for(Object pairObject: arrayList) {
            final Pair item = (Pair)pairObject;
            // Each pair holds a region key and an image key; references whose image is absent from
            // the image map are skipped.
            String encodedImage = (String)((Map)this.inflater).get(item.second);
            if(encodedImage == null) {
                continue;
            }
            // The Base64 text is decoded with flags 0 into a Bitmap; placement comes from the
            // region's style, and style.getClass() throws if the region has none.
            byte[] imgBytes = Base64.decode(encodedImage, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            CueStyle style = (CueStyle)((Map)this.actions).get(item.first);
            style.getClass();
            int verticalType = style.verticalType;
            float line = style.line;
            int lineAnchor = style.lineAnchor;
            float position = style.position;
            float width = style.width;
            float height = style.height;
            spannableCues.add(new SubtitleCue(null, null, null, bitmap, line, 0, lineAnchor, position, 0, Integer.MIN_VALUE, -3.4028235E38F, width, height, false, -16777216, verticalType, 0.0F, 0));
        }

        for(Object entryObject: tm.entrySet()) {
            Map.Entry entry = (Map.Entry)entryObject;
            CueStyle style1 = (CueStyle)((Map)this.actions).get(entry.getKey());
            style1.getClass();
            CueText styleBuilder = (CueText)entry.getValue();

            CharSequence text = styleBuilder.text;
            text.getClass();
            SpannableStringBuilder spannable = (SpannableStringBuilder)text;
            // Text covered by StyleSpan spans is removed before whitespace is tidied.
            StyleSpan[] styleSpans = spannable.getSpans(0, spannable.length(), StyleSpan.class);
            for(int i = 0; i < styleSpans.length; ++i) {
                spannable.replace(spannable.getSpanStart(styleSpans[i]), spannable.getSpanEnd(styleSpans[i]), "");
            }

            // collapse runs of spaces into a single space
            for(int start = 0; start < spannable.length(); ++start) {
                if(spannable.charAt(start) == ' ') {
                    int end = start + 1;
                    while(end < spannable.length() && spannable.charAt(end) == ' ') {
                        ++end;
                    }

                    // Deletes all but the last space of the run: for "a   b", start is 1 and end
                    // is 4, so two characters go and "a b" remains.
                    if((end - (start + 1)) > 0) {
                        spannable.delete(start, start + (end - (start + 1)));
                    }
                }
            }

            // The steps below drop a leading space, a space after a newline, a trailing space, a
            // space before a newline and a final newline. Traced: " a  \n b " collapses to " a \n
            // b ", then becomes "a \n b ", "a \nb ", "a \nb" and finally "a\nb".
            if(spannable.length() > 0 && spannable.charAt(0) == ' ') {
                spannable.delete(0, 1);
            }

            int pos;
            for(pos = 0; pos < spannable.length() - 1; ++pos) {
                if(spannable.charAt(pos) == '\n' && spannable.charAt(pos + 1) == ' ') {
                    spannable.delete(pos + 1, pos + 2);
                }
            }

            if(spannable.length() > 0 && spannable.charAt(spannable.length() - 1) == ' ') {
                spannable.delete(spannable.length() - 1, spannable.length());
            }

            for(pos = 0; pos < spannable.length() - 1; ++pos) {
                if(spannable.charAt(pos) == ' ' && spannable.charAt(pos + 1) == '\n') {
                    spannable.delete(pos, pos + 1);
                }
            }

            if(spannable.length() > 0 && spannable.charAt(spannable.length() - 1) == '\n') {
                spannable.delete(spannable.length() - 1, spannable.length());
            }

            // Layout values from the region style replace those in the builder before the cue is
            // built.
            styleBuilder.line = style1.line;
            styleBuilder.position = style1.position;
            styleBuilder.lineType = style1.lineType;
            styleBuilder.lineAnchor = style1.lineAnchor;
            styleBuilder.size = style1.width;
            styleBuilder.textSize = style1.textSize;
            styleBuilder.textSizeType = style1.textSizeType;
            styleBuilder.verticalType = style1.verticalType;
            spannableCues.add(styleBuilder.build());
        }

        return spannableCues;
    }

    /**
     * Moves the keyword to the end of the list, adding it if new, so repeating a keyword does not
     * duplicate it; null or empty keywords are ignored.
     */
    public void recordHistory(String keyword) {
        if(keyword != null && !keyword.isEmpty()) {
            ArrayList history = (ArrayList)this.inflater;
            history.remove(keyword);
            history.add(keyword);
        }
    }

    /**
     * Returns a new list of the groups sorted by ResultComparator in mode 1; the stored map keeps
     * its insertion order.
     */
    public ArrayList sortedGroups() {
        ArrayList arrayList = new ArrayList(((LinkedHashMap)this.actions).values());
        Collections.sort(arrayList, new ResultComparator(this, 1));
        return arrayList;
    }

    /**
     * Copies the site's items before sorting in mode 0, so the group's own list keeps its order;
     * an unknown site key gives an empty list.
     */
    public ArrayList sortedItems(String siteKey) {
        SourceGroup sourceGroup = (SourceGroup)((LinkedHashMap)this.actions).get(siteKey);
        ArrayList items = sourceGroup == null ? new ArrayList() : new ArrayList(sourceGroup.getItems());
        Collections.sort(items, new ResultComparator(this, 0));
        return items;
    }

    /**
     * Redraws the settings panel from the player's current state; each mode value indexes a string
     * array, so it must stay below that array's length.
     */
    public void refreshViews() {
        PanelBinding binding = (PanelBinding)this.panelBinding;
        PlayerController player = (PlayerController)this.playerController;

        View activeSection = binding.activeSection;
        // Each section shows only when its own RangeParser check passes, so both can be hidden.
        int visibility = View.GONE;
        activeSection.setVisibility(RangeParser.isActive(player.playerType) ? View.VISIBLE : visibility);

        View inactiveSection = binding.inactiveSection;
        if(RangeParser.isInactive(player.playerType)) {
            visibility = View.VISIBLE;
        }

        inactiveSection.setVisibility(visibility);

        TextView renderText = binding.renderText;
        TextView audioChannelText = binding.audioChannelText;
        TextView loudnessText = binding.loudnessText;
        TextView performanceText = binding.performanceText;
        TextView readAheadText = binding.readAheadText;
        TextView hdrText = binding.hdrText;
        TextView passthroughText = binding.passthroughText;

        Context context = (HostActivity)this.root;
        renderText.setText(context.getString(2131952289) + ": " + AppUtils.getStringArray(2130903070)[player.aspectMode]);
        // downmix true picks entry 1 of that string array, false picks entry 0.
        audioChannelText.setText(context.getString(2131952264) + ": " + AppUtils.getStringArray(2130903050)[(player.downmix ? 2 : 1) - 1]);
        loudnessText.setText(AppUtils.getString(2131952272) + " " + AppUtils.getString(player.settings.getValue(PlaybackOption.LOUDNESS) == 0 ? 2131952355 : 2131952356));
        performanceText.setText(context.getString(2131952287) + ": " + AppUtils.getStringArray(2130903067)[player.performanceMode]);
        readAheadText.setText(context.getString(2131952276) + ": " + player.readAheadSeconds + " s");
        hdrText.setText(context.getString(2131952285) + ": " + AppUtils.getStringArray(2130903066)[player.hdrMode]);
        passthroughText.setText(context.getString(2131952274) + ": " + AppUtils.getString(player.passthrough ? 2131952356 : 2131952355));
    }

    /**
     * Stores a new Timer in actions and runs a TickTask on it at once, then every 1000 ms.
     */
    public void startTimer() {
        Timer timer = new Timer();
        this.actions = timer;

        timer.schedule(new TickTask(1, this), 0L, 1000L);
    }

    /**
     * Returns the filter registered under name in the primary map, or creates one for the known
     * names 1010_Filter to 1019_Filter; any other name gives null. Only the primary map is
     * searched, so the flag decides where the filter is stored, not where it is looked up.
     */
    public FilterItem getOrCreateFilter(String name, boolean forceRecreate) {
        Map sortedMap = (SortedMap)this.panelBinding;
        FilterItem filter0 = (FilterItem)sortedMap.get(name);
        if(filter0 == null) {
            if("1010_Filter".equals(name)) {
                filter0 = new RangeFilter();
            }
            else if("1011_Filter".equals(name)) {
                ScaleFilter scaleFilter = new ScaleFilter();
                filter0 = scaleFilter;
                scaleFilter.type = -1;
                scaleFilter.value = null;
                scaleFilter.scale = 1.0f;
            }
            else if("1012_Filter".equals(name)) {
                filter0 = new NullFilter();
            }
            else if("1013_Filter".equals(name)) {
                RangeFilter filter1 = new RangeFilter(1);
                filter0 = filter1;
                filter1.value = new ArrayList();
            }
            else if("1014_Filter".equals(name)) {
                filter0 = new BooleanFilter(1);
            }
            else if("1015_Filter".equals(name)) {
                filter0 = new BooleanFilter(0);
            }
            else if("1016_Filter".equals(name)) {
                RangeFilter filter2 = new RangeFilter(0);
                filter0 = filter2;
                filter2.value = Boolean.FALSE;
            }
            else if("1017_Filter".equals(name)) {
                filter0 = new LoudnessFilter();
            }
            else if("1018_Filter".equals(name)) {
                filter0 = new ToggleFilter(0);
            }
            else if("1019_Filter".equals(name)) {
                filter0 = new ToggleFilter(1);
            }
        }

        if(filter0 != null) {
            // bind(null) runs on every call, for reused and new filters alike.
            filter0.bind(null);
            if(forceRecreate) {
                sortedMap.put(name, filter0);
                // toArray reuses the old array when it is large enough and otherwise allocates a
                // new one, so the snapshot holds the map's values in name order.
                this.actions = (FilterItem[])sortedMap.values().toArray((FilterItem[])this.actions);
            }
            else {
                Map otherMap = (SortedMap)this.playerController;
                otherMap.put(name, filter0);
                this.inflater = (FilterItem[])otherMap.values().toArray((FilterItem[])this.inflater);
            }

            return filter0;
        }

        // unknown tag: the stored exception is thrown and swallowed
        try {
            throw (Exception)this.root;
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * Removes and releases the filter from the primary map when copyToOutputs is true, or from the
     * secondary map otherwise, then refreshes that map's array; an absent key changes nothing.
     */
    public void removeFilter(String key, boolean copyToOutputs) {
        Map otherMap = (SortedMap)this.playerController;
        Map sortedMap = (SortedMap)this.panelBinding;

        FilterItem filter0 = (FilterItem)(copyToOutputs ? sortedMap.remove(key) : otherMap.remove(key));

        if(filter0 != null) {
            filter0.release();
            if(copyToOutputs) {
                // The array keeps its length, so removing one of two filters leaves [remaining,
                // null]; this is why the loops over these arrays skip nulls.
                this.actions = (FilterItem[])sortedMap.values().toArray((FilterItem[])this.actions);
            }
            else {
                this.inflater = (FilterItem[])otherMap.values().toArray((FilterItem[])this.inflater);
            }
        }
    }

    @Override
    public String toString() {
        switch(this.kind) {
            case 0: {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("FontRequest {mProviderAuthority: " + (String)this.root + ", mProviderPackage: " + (String)this.panelBinding + ", mQuery: " + (String)this.playerController + ", mCertificates:");
                for(int certIndex = 0; certIndex < ((List)this.inflater).size(); ++certIndex) {
                    stringBuilder.append(" [");
                    List certList = (List)this.inflater;
                    List certificates = (List)certList.get(certIndex);
                    for(int index = 0; index < certificates.size(); ++index) {
                        stringBuilder.append(" \"");
                        stringBuilder.append(Base64.encodeToString(((byte[])certificates.get(index)), 0));
                        stringBuilder.append("\"");
                    }
                    stringBuilder.append(" ]");
                }
                stringBuilder.append("}");
                stringBuilder.append("mCertificatesArray: 0");
                return stringBuilder.toString();
            }
            default:
                return super.toString();
        }
    }
}
