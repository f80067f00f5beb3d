/*
 * Inflates activity_video and looks up its views once, in the private constructor, by searching
 * the whole root. Several fields are second names for a view already found. The four nested groups
 * search that same root rather than a sub-layout, so their root field and getRoot return the whole
 * activity layout. Field names often differ from their ids; the ids in the constructor decide
 * which view each field holds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.R;

import viewbinding.ViewBindingHolder;

/**
 * Binding of activity_video (VideoActivity). Some views go by two names, as the callers read them:
 * overlayLayout/posterImage, nameText/endText, contentText/qualityText, keepButton/progressText,
 * ijkView/ijkPlayerView, episodeView/episodeList. includeSeek, control, header and includeItem are
 * groups of views of the same layout.
 */
public final class ActivityVideoBinding implements ViewBindingHolder {

    public final View rootView;
    public final com.github.tvbox.osc.ui.custom.ProgressLayout progressLayout;
    public final com.github.tvbox.osc.player.exo.CustomExoView exoPlayerView;
    public final tv.danmaku.ijk.media.player.ui.IjkVideoView ijkPlayerView;
    public final android.widget.ImageView posterImage;
    public final android.view.View focusView;
    public final android.view.View renderOverlay;
    public final android.widget.TextView renderOverlayText;
    public final android.widget.TextView danmakuText;
    public final app.danmaku.DanmakuView danmakuView;
    public final android.widget.LinearLayout detailLayout;
    public final android.widget.LinearLayout controlsLayout;
    public final android.widget.TextView endText;
    public final android.widget.TextView hintText;
    public final android.widget.TextView lastText;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView footerText3;
    public final android.widget.TextView scrollText;
    public final android.widget.TextView titleText;
    public final android.widget.TextView qualityText;
    public final android.widget.TextView volumeText;
    public final android.widget.TextView messageText;
    public final android.widget.TextView progressText;
    public final android.widget.TextView nextButton;
    public final android.widget.TextView prevButton;
    public final android.widget.TextView changeButton;
    public final android.widget.TextView castText;
    public final com.github.tvbox.osc.ui.custom.CustomHorizontalGridView castList;
    public final com.github.tvbox.osc.ui.custom.CustomHorizontalGridView episodeList;
    public final com.github.tvbox.osc.ui.custom.CustomHorizontalGridView qualityList;
    public final androidx.leanback.widget.HorizontalGridView horizontalList;
    public final com.github.tvbox.osc.ui.custom.CustomHorizontalGridView bottomList;
    public final android.view.View overlayLayout;
    public final android.widget.TextView nameText;
    public final android.widget.TextView contentText;
    public final android.widget.TextView keepButton;
    public final tv.danmaku.ijk.media.player.ui.IjkVideoView ijkView;
    public final android.view.View episodeView;
    public final Seek includeSeek;
    public final Control control;
    public final Header header;
    public final Item includeItem;

    /**
     * Seek's speed is looked up with the same id as Control's speedText, so both hold the same
     * view.
     */
    public static final class Seek {
        public final View root;
        public final TextView speed;
        public final TextView opening;
        public final TextView ending;
        public final TextView parse;

        Seek(View root) {
            this.root = root;
            this.speed = root.findViewById(R.id.video_speed);
            this.opening = root.findViewById(R.id.video_opening);
            this.ending = root.findViewById(R.id.video_ending);
            this.parse = root.findViewById(R.id.video_parse);
        }

        public View getRoot() {
            return root;
        }
    }

    public static final class Control {
        public final View root;
        public final TextView speedText;
        public final TextView decodeText;
        // 控制行的按钮：全屏、弹幕、音轨、清晰度、画面、拉伸、播放器、比例修正、换源、播放、重播
        public final TextView fullscreenText;
        public final TextView danmakuText;
        public final TextView trackText;
        public final TextView urlText;
        public final TextView scaleText;
        public final TextView stretchText;
        public final TextView playerText;
        public final TextView aspectText;
        public final TextView searchText;
        public final TextView playText;
        public final TextView replayText;

        Control(View root) {
            this.root = root;
            // video_speed is also Seek's speed; findViewById gives the first view with that id in
            // the tree, so both groups share it.
            this.speedText = root.findViewById(R.id.video_speed);
            this.decodeText = root.findViewById(R.id.video_decode);
            this.fullscreenText = root.findViewById(R.id.video_fullscreen);
            // This danmakuText is the danmaku settings view; the outer class has its own
            // danmakuText, for video_danmaku_text.
            this.danmakuText = root.findViewById(R.id.video_danmaku_setting);
            this.trackText = root.findViewById(R.id.video_track);
            this.urlText = root.findViewById(R.id.video_url);
            this.scaleText = root.findViewById(R.id.video_scale);
            this.stretchText = root.findViewById(R.id.video_stretch);
            this.playerText = root.findViewById(R.id.video_player);
            this.aspectText = root.findViewById(R.id.video_aspect);
            this.searchText = root.findViewById(R.id.video_search);
            this.playText = root.findViewById(R.id.video_play);
            this.replayText = root.findViewById(R.id.video_replay);
        }

        public View getRoot() {
            return root;
        }
    }

    public static final class Header {
        public final View root;
        public final TextView titleText;

        Header(View root) {
            this.root = root;
            // video_name again: Header's titleText is the same view as the outer endText and
            // nameText.
            this.titleText = root.findViewById(R.id.video_name);
        }

        public View getRoot() {
            return root;
        }
    }

    public static final class Item {
        public final View root;
        public final TextView text;

        Item(View root) {
            this.root = root;
            // Only the first view with video_episode_name under the root is found.
            this.text = root.findViewById(R.id.video_episode_name);
        }

        public View getRoot() {
            return root;
        }
    }

    private ActivityVideoBinding(View root) {
        this.rootView = root;
        this.progressLayout = root.findViewById(R.id.video_progress);
        this.exoPlayerView = root.findViewById(R.id.video_exo);
        this.ijkPlayerView = root.findViewById(R.id.video_ijk);
        this.posterImage = root.findViewById(R.id.video_poster);
        // focusView and, further down, overlayLayout both point at the poster image, not at
        // separate views.
        this.focusView = posterImage;
        this.renderOverlay = root.findViewById(R.id.video_render_overlay);
        this.renderOverlayText = root.findViewById(R.id.video_render_text);
        this.danmakuText = root.findViewById(R.id.video_danmaku_text);
        // The found view is cast to app.danmaku.DanmakuView, so the layout's video_danmaku must be
        // that type.
        this.danmakuView = root.findViewById(R.id.video_danmaku);
        this.detailLayout = root.findViewById(R.id.video_detail);
        this.controlsLayout = root.findViewById(R.id.video_controls);
        // Field names do not follow the ids: endText is video_name, and the lines below map
        // titleText to video_actor, qualityText to video_content and volumeText to video_director,
        // so check the id before reusing a field.
        this.endText = root.findViewById(R.id.video_name);
        this.hintText = root.findViewById(R.id.video_remarks);
        this.lastText = root.findViewById(R.id.video_year);
        this.subtitleText = root.findViewById(R.id.video_area);
        this.footerText3 = root.findViewById(R.id.video_type);
        this.scrollText = root.findViewById(R.id.video_site);
        this.titleText = root.findViewById(R.id.video_actor);
        this.qualityText = root.findViewById(R.id.video_content);
        this.volumeText = root.findViewById(R.id.video_director);
        this.messageText = root.findViewById(R.id.video_message);
        // progressText holds video_keep, which keepButton aliases below.
        this.progressText = root.findViewById(R.id.video_keep);
        this.nextButton = root.findViewById(R.id.video_next);
        this.prevButton = root.findViewById(R.id.video_prev);
        this.changeButton = root.findViewById(R.id.video_change);
        // castText and castList are the video_flag_text and video_flag views; the four lists after
        // them take the episode, quality, part and quick ids.
        this.castText = root.findViewById(R.id.video_flag_text);
        this.castList = root.findViewById(R.id.video_flag);
        this.episodeList = root.findViewById(R.id.video_episode);
        this.qualityList = root.findViewById(R.id.video_quality);
        // horizontalList is typed as the leanback HorizontalGridView, not the custom grid, so
        // video_part must be at least that type.
        this.horizontalList = root.findViewById(R.id.video_part);
        this.bottomList = root.findViewById(R.id.video_quick);
        // These aliases copy references already found and add no lookups; they must follow the
        // assignments they copy, since Java rejects reading a blank final field before it is set.
        this.overlayLayout = posterImage;
        this.nameText = endText;
        this.contentText = qualityText;
        this.keepButton = progressText;
        this.ijkView = ijkPlayerView;
        this.episodeView = episodeList;
        // The groups are built last and each searches the same root, so a group view and an outer
        // field with the same id are one object.
        this.includeSeek = new Seek(root);
        this.control = new Control(root);
        this.header = new Header(root);
        this.includeItem = new Item(root);
    }

    public static ActivityVideoBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached; the caller must attach the returned root
        // itself.
        return new ActivityVideoBinding(inflater.inflate(R.layout.activity_video, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        // The root passed in from inflate, the whole activity_video hierarchy.
        return rootView;
    }
}
