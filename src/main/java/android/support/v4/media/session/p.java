package android.support.v4.media.session;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.google.android.material.slider.Slider;

import app.dialogs.ControllerWrapper;
import app.playback2.PlaybackOption;
import binding.ViewBindingHolder;
import dialogs.AlertDialogBuilder;
import layout.DanmakuSettingBinding;
import lifecycle.AppPrefs;

/**
 * A small holder of two or three parts, as a view binding (root over m_3 and n), as a request
 * (n, m_3 and l set by its maker) or as a settings panel it builds itself. Kinds: 12 VodActivity
 * (activity_vod: pager m_3, category row n), 13 CollectFragment (fragment_collect: result grid n),
 * 16 the chooser dialog (icon m_3, list n), 21 the start-buffer panel of SettingPlayerActivity
 * (activity m_3, ControllerWrapper l, dialog n), 22 the danmaku panel of VideoActivity (activity
 * m_3, DanmakuSettingBinding l, dialog n), 23 a subtitle file request (player n, track dialog m_3,
 * picker l), 24 the scrolling text of a ControllerWrapper message dialog (scroll view m_3, text n).
 */
public final class p implements ViewBindingHolder {
    public final View root;
    public Object m_3;
    public Object n;
    public Object l;
    public final int kind;

    public p(LinearLayout root, Object m_3, Object n, int kind) {
        this.root = root;
        this.m_3 = m_3;
        this.n = n;
        this.kind = kind;
    }

    /** A holder without views; its maker sets the parts */
    public p(int kind) {
        this.root = null;
        this.kind = kind;
    }

    /** The settings panels: kind 21 (start buffer slider) and 22 (danmaku settings). */
    public p(Activity activity, int kind) {
        this.kind = kind;
        this.m_3 = activity;
        if (kind == 22) {
            DanmakuSettingBinding binding = DanmakuSettingBinding.inflate(LayoutInflater.from(activity));
            this.root = binding.getRoot();
            this.l = binding;
            ((TextView) binding.showText).setOnClickListener(v -> E());
        } else {
            LinearLayout panel = new LinearLayout(activity);
            panel.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            panel.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(activity);
            title.setText(PlaybackOption.START_BUFFER.resId);
            title.setGravity(Gravity.CENTER);
            Slider slider = new Slider(activity);
            slider.setValueFrom(PlaybackOption.START_BUFFER.min);
            slider.setValueTo(PlaybackOption.START_BUFFER.max);
            slider.setStepSize(1);
            slider.setFocusable(true);
            panel.addView(title);
            panel.addView(slider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.root = panel;
            this.l = new ControllerWrapper(null, slider);
        }
        this.n = new AlertDialogBuilder(activity, 0).setView(root).create();
    }

    /** CollectFragment's page: its grid is n */
    public static p p(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_collect, container, false);
        View grid = root.findViewById(R.id.recycler);
        if (grid == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.recycler)));
        }
        return new p(root, null, grid, 13);
    }

    /** Kind 22: shows or hides the danmaku, stores the choice and lets the video screen apply it. */
    public void E() {
        boolean show = !AppPrefs.isDanmakuShow();
        com.bumptech.glide.d_2.M(show, "danmu_show");
        ((TextView) ((DanmakuSettingBinding) l).showText).setText(show ? "开" : "关");
        ((VideoActivity) m_3).applyPlayerSettings();
    }

    /** Kind 22: the line count label. */
    public void G(int line) {
        ((TextView) ((DanmakuSettingBinding) l).lineText).setText("行数: " + line);
    }

    /** Kind 22: the speed label. */
    public void H(int speed) {
        ((TextView) ((DanmakuSettingBinding) l).speedText).setText("速度: " + speed);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
