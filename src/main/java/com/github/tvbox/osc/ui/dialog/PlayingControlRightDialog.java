/*
 * Reuses the whole panel from PlayingControlDialog and changes only its placement, to the right
 * edge and centred vertically, and its width when shown.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.player.controller.VodController;
import com.lxj.xpopup.core.BasePopupView;

/**
 * 全屏时的设置面板：同 PlayingControlDialog，从右侧打开，宽度取弹窗设置。
 */
public class PlayingControlRightDialog extends PlayingControlDialog {

    public PlayingControlRightDialog(Context context, VodController controller, MyVideoView videoView) {
        super(context, controller, videoView);
    }

    @Override
    public int contentGravity() {
        return Gravity.END | Gravity.CENTER_VERTICAL;
    }

    @Override
    public BasePopupView t() {
        // The width is set before super.t() and only when c.i is positive; for example, a c.i of
        // 1920 gives a width of 640.
        if (c.i > 0) {
            ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
            params.width = c.i / 3;
            binding.getRoot().setLayoutParams(params);
        }
        return super.t();
    }
}
