/*
 * Inflates activity_cast and keeps typed references to its views: the two player views directly,
 * and the widget and control views grouped into a PlayerControlBinding and a ProgressItemBinding,
 * built from ids looked up on the root. All lookups run once, in the private constructor reached
 * through inflate.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.player.exo.CustomExoView;
import com.github.tvbox.osc.ui.custom.CustomSeekView;
import com.github.tvbox.osc.ui.custom.CustomUpDownView;

import app.ui.binding.PlayerControlBinding;
import app.ui.binding.ProgressItemBinding;
import tv.danmaku.ijk.media.player.ui.IjkVideoView;
import viewbinding.ViewBindingHolder;

/**
 * Binding of activity_cast (CastActivity): the two player views, the info widget over the video
 * (controlBar, a PlayerControlBinding of its kind 2) and the control panel (settingsPanel, a
 * ProgressItemBinding of its kind 2; controls is the same panel, as the long-click handler names it).
 */
public final class ActivityCastBinding implements ViewBindingHolder {

    public final FrameLayout rootView;
    public final CustomExoView exoView;
    public final IjkVideoView ijkView;
    public final PlayerControlBinding controlBar;
    public final ProgressItemBinding settingsPanel;
    public final ProgressItemBinding controls;

    private ActivityCastBinding(View root) {
        // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
        rootView = (FrameLayout) root;
        exoView = root.findViewById(R.id.receive_exo);
        ijkView = root.findViewById(R.id.receive_ijk);
        // Each cast must match the view type in the layout, and the argument order must match the
        // PlayerControlBinding constructor's parameters, since several of them share a type;
        // findViewById gives null for an id not in this layout.
        controlBar = new PlayerControlBinding((FrameLayout) root.findViewById(R.id.receive_widget),
                (ImageView) root.findViewById(R.id.receive_icon),
                (LinearLayout) root.findViewById(R.id.receive_top),
                (TextView) root.findViewById(R.id.receive_title),
                (LinearLayout) root.findViewById(R.id.receive_message),
                (TextView) root.findViewById(R.id.receive_message_text),
                (TextView) root.findViewById(R.id.receive_action),
                (RelativeLayout) root.findViewById(R.id.receive_center),
                (LinearLayout) root.findViewById(R.id.receive_info),
                (TextView) root.findViewById(R.id.receive_clock),
                (ImageView) root.findViewById(R.id.receive_thumb),
                (TextView) root.findViewById(R.id.receive_size),
                (TextView) root.findViewById(R.id.receive_player),
                (TextView) root.findViewById(R.id.receive_traffic));
        settingsPanel = new ProgressItemBinding((LinearLayout) root.findViewById(R.id.receive_control),
                (TextView) root.findViewById(R.id.receive_play),
                (TextView) root.findViewById(R.id.receive_scale),
                (TextView) root.findViewById(R.id.receive_position),
                (TextView) root.findViewById(R.id.receive_duration),
                (CustomSeekView) root.findViewById(R.id.receive_seek),
                (CustomUpDownView) root.findViewById(R.id.receive_speed),
                (CustomUpDownView) root.findViewById(R.id.receive_kernel),
                (TextView) root.findViewById(R.id.receive_reset));
        // An alias, not a second binding: controls and settingsPanel are the same object, so a
        // change made through one shows through the other.
        controls = settingsPanel;
    }

    public static ActivityCastBinding inflate(LayoutInflater inflater) {
        // Inflating with no parent and attachToRoot false returns the detached root; the caller
        // must still set it as the content view.
        return new ActivityCastBinding(inflater.inflate(R.layout.activity_cast, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
