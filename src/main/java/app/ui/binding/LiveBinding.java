/*
 * Looks up every view of the live layout once, by id, and keeps them as final fields. Callers then
 * reach both player views, the three lists and the info bar without searching again. inflate
 * builds the tree unattached and wraps it; the constructor also accepts an already inflated
 * FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.VerticalGridView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.player.exo.CustomExoView;

import tv.danmaku.ijk.media.player.ui.IjkVideoView;
import viewbinding.ViewBindingHolder;

/**
 * Binding of the live screen (activity_live_tv): the exo and ijk player views, the panel of group,
 * channel and programme lists, and the channel info bar.
 */
public final class LiveBinding implements ViewBindingHolder {
    public final FrameLayout root;
    public final CustomExoView exoView;
    public final IjkVideoView ijkView;
    public final LinearLayout lists;
    public final VerticalGridView group;
    public final VerticalGridView channel;
    public final VerticalGridView epg;
    public final TextView info;

    /**
     * Each findViewById runs once, here. An id missing from the given tree leaves that field null
     * rather than failing, and the error surfaces only where the field is used.
     */
    public LiveBinding(@NonNull FrameLayout root) {
        this.root = root;
        this.exoView = root.findViewById(R.id.live_exo);
        this.ijkView = root.findViewById(R.id.live_ijk);
        this.lists = root.findViewById(R.id.live_lists);
        this.group = root.findViewById(R.id.live_group);
        this.channel = root.findViewById(R.id.live_channel);
        this.epg = root.findViewById(R.id.live_epg);
        this.info = root.findViewById(R.id.live_info);
    }

    public static LiveBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's XML layout params are not resolved against any container.
        // The cast assumes the layout's root is a FrameLayout.
        return new LiveBinding((FrameLayout) inflater.inflate(R.layout.activity_live_tv, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
