/*
 * Gathers the views of the video playback screen into final fields, so callers can reach every
 * part without lookups. Those views include two CustomExoView instances, an IjkVideoView and the
 * grid lists around them. Three members are bindings rather than views (includeSeek,
 * includeSideBar and includeItem), giving the screen access to included layouts through those
 * objects. The constructor only stores the 41 arguments it is given, and getRoot returns rootView.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

import com.github.tvbox.osc.player.exo.CustomExoView;
import com.github.tvbox.osc.ui.custom.CustomHorizontalGridView;
import com.github.tvbox.osc.ui.custom.ProgressLayout;

import tv.danmaku.ijk.media.player.ui.IjkVideoView;

import viewbinding.ViewBindingHolder;

/**
 * Binding for the video player screen, rooted at a ProgressLayout and holding
 * the Exo and Ijk player views plus the included sub-bindings.
 */
public final class VideoPlayBinding implements ViewBindingHolder {

    /**
     * Returned by getRoot. It is separate from the progressLayout field, which has the same class,
     * and nothing here ties the two to one object or keeps them apart.
     */
    public final ProgressLayout rootView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final CustomHorizontalGridView episodeList;
    public final TextView sourceText;
    public final TextView qualityText;
    public final TextView speedText;
    /**
     * A nested binding whose views are reached through includeSeek's own fields, not through
     * fields of this class.
     */
    public final IncludeSeekBinding includeSeek;
    /**
     * As with any ViewStub, the real view exists only after inflate() is called. The stub then
     * removes itself from its parent, so this reference stops pointing at a visible view.
     */
    public final ViewStub stubView;
    public final TextView timeText;
    public final TextView volumeText;
    public final IncludeSideBarBinding includeSideBar;
    public final CustomHorizontalGridView sideList;
    public final TextView sideText;
    public final VerticalGridView danmuList;
    /**
     * Two CustomExoView fields and one IjkVideoView are held at the same time. This binding does
     * not choose between them; it only keeps all three references.
     */
    public final CustomExoView exoPlayerView;
    public final CustomExoView exoPlayerView2;
    public final CustomHorizontalGridView castList;
    public final TextView castText;
    public final IjkVideoView ijkPlayerView;
    public final TextView progressText;
    public final TextView durationText;
    public final TextView endText;
    public final CustomHorizontalGridView bottomList;
    public final LinearLayout bottomLayout;
    public final ProgressLayout progressLayout;
    public final CustomHorizontalGridView extraList;
    public final TextView extraText;
    public final HorizontalGridView horizontalList;
    public final TextView hintText;
    public final TextView noteText;
    public final NestedScrollView scrollView;
    public final TextView scrollText;
    public final VerticalGridView scrollList;
    public final LinearLayout footerLayout;
    public final TextView footerText1;
    public final TextView footerText2;
    public final TextView footerText3;
    public final FrameLayout overlayLayout;
    /**
     * includeItem is a SearchResultBinding, so which classes its View fields hold depends on its
     * own layoutKind, and its getRoot gives its FrameLayout.
     */
    public final SearchResultBinding includeItem;
    public final TextView lastText;

    public VideoPlayBinding(ProgressLayout rootView,
                            TextView titleText,
                            TextView subtitleText,
                            CustomHorizontalGridView episodeList,
                            TextView sourceText,
                            TextView qualityText,
                            TextView speedText,
                            IncludeSeekBinding includeSeek,
                            ViewStub stubView,
                            TextView timeText,
                            TextView volumeText,
                            IncludeSideBarBinding includeSideBar,
                            CustomHorizontalGridView sideList,
                            TextView sideText,
                            VerticalGridView danmuList,
                            CustomExoView exoPlayerView,
                            CustomExoView exoPlayerView2,
                            CustomHorizontalGridView castList,
                            TextView castText,
                            IjkVideoView ijkPlayerView,
                            TextView progressText,
                            TextView durationText,
                            TextView endText,
                            CustomHorizontalGridView bottomList,
                            LinearLayout bottomLayout,
                            ProgressLayout progressLayout,
                            CustomHorizontalGridView extraList,
                            TextView extraText,
                            HorizontalGridView horizontalList,
                            TextView hintText,
                            TextView noteText,
                            NestedScrollView scrollView,
                            TextView scrollText,
                            VerticalGridView scrollList,
                            LinearLayout footerLayout,
                            TextView footerText1,
                            TextView footerText2,
                            TextView footerText3,
                            FrameLayout overlayLayout,
                            SearchResultBinding includeItem,
                            TextView lastText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.episodeList = episodeList;
        this.sourceText = sourceText;
        this.qualityText = qualityText;
        this.speedText = speedText;
        this.includeSeek = includeSeek;
        this.stubView = stubView;
        this.timeText = timeText;
        this.volumeText = volumeText;
        this.includeSideBar = includeSideBar;
        this.sideList = sideList;
        this.sideText = sideText;
        this.danmuList = danmuList;
        this.exoPlayerView = exoPlayerView;
        this.exoPlayerView2 = exoPlayerView2;
        this.castList = castList;
        this.castText = castText;
        this.ijkPlayerView = ijkPlayerView;
        this.progressText = progressText;
        this.durationText = durationText;
        this.endText = endText;
        this.bottomList = bottomList;
        this.bottomLayout = bottomLayout;
        this.progressLayout = progressLayout;
        this.extraList = extraList;
        this.extraText = extraText;
        this.horizontalList = horizontalList;
        this.hintText = hintText;
        this.noteText = noteText;
        this.scrollView = scrollView;
        this.scrollText = scrollText;
        this.scrollList = scrollList;
        this.footerLayout = footerLayout;
        this.footerText1 = footerText1;
        this.footerText2 = footerText2;
        this.footerText3 = footerText3;
        this.overlayLayout = overlayLayout;
        // The whole binding object is stored, not just its root, so callers keep typed access to
        // every field of the included item.
        this.includeItem = includeItem;
        this.lastText = lastText;
    }

    /**
     * Returns the ProgressLayout root whichever player view is in use; the nested bindings' roots
     * lie inside it.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
