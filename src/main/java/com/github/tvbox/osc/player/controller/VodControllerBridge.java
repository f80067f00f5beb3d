/*
 * Adapts VodController.VodControlListener callbacks onto the host and the DetailActivity it
 * returns. Most callbacks forward straight to a host method. Back, retry, cast and hiding the
 * system bars go to the activity, and the switch request goes to the activity's
 * BackgroundPlayController. host.getActivity() is dereferenced without a null check, so it must
 * return a live activity for every callback.
 */
package com.github.tvbox.osc.player.controller;

import android.view.View;

import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.player.background.BackgroundPlayController;
import com.github.tvbox.osc.ui.activity.DetailActivity;
import com.github.tvbox.osc.ui.adapter.ParseAdapter;

public class VodControllerBridge implements VodController.VodControlListener {

    public interface Host {
        DetailActivity getActivity();

        boolean isFullscreen();

        void playNext();

        void playPrev();

        void retryPlay();

        void enterPip();

        void backgroundPlay();

        void toggleFullscreen();

        void showSourceSettings();

        void showPlayerSettings();

        void setLocked(boolean locked);

        void selectParse(ParseBean parse);

        void setSpeedPanelVisible(boolean visible);
    }

    public final Host host;

    public VodControllerBridge(Host host) {
        this.host = host;
    }

    @Override
    public void onBackRequested() {
        host.getActivity().onBackPressed();
    }

    @Override
    public void onPreviousRequested() {
        host.playPrev();
    }

    @Override
    public void onNextRequested() {
        host.playNext();
    }

    @Override
    public void onRetryRequested() {
        host.getActivity().retry();
    }

    @Override
    public void onPlayerSwitchRequested() {
        BackgroundPlayController controller = host.getActivity().getBackgroundPlayController();
        // PiP is entered only when the background controller's own host reports fullscreen;
        // otherwise the request is dropped.
        if (!controller.host.isFullscreen()) {
            return;
        }
        controller.enterPip();
    }

    @Override
    public void onReloadRequested(boolean type) {
        host.setLocked(type);
    }

    @Override
    public void onSettingsRequested() {
        host.backgroundPlay();
    }

    @Override
    public void onRefreshRequested() {
        host.toggleFullscreen();
    }

    @Override
    public void onFullscreenToggled() {
        host.showPlayerSettings();
    }

    @Override
    public void onPlaybackError() {
        host.enterPip();
    }

    @Override
    public void onPlayerConfigChanged() {
        host.retryPlay();
    }

    @Override
    public void onCastRequested() {
        host.getActivity().startCast();
    }

    @Override
    public void onControlsHidden() {
        // System bars are hidden only in fullscreen, so hiding controls in the inline player
        // leaves them visible.
        if (host.isFullscreen()) {
            host.getActivity().hideSystemBars();
        }
    }

    @Override
    public void onPlaybackEnded(boolean type) {
        host.setSpeedPanelVisible(type);
    }

    @Override
    public void showParseList(boolean type, ParseAdapter adapter) {
        DetailActivity activity = host.getActivity();
        // The adapter is set even when the list is being hidden.
        activity.binding.rvParse.setAdapter(adapter);

        int defaultIndex = 0;
        // Finds the first activated parser. For example, items a, b (activated), c give index 1
        // and a scroll there. With none activated, the index stays 0 and the list stays at the
        // top.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).isActivated()) {
                defaultIndex = i;
                break;
            }
        }
        if (defaultIndex != 0) {
            activity.binding.rvParse.scrollToPosition(defaultIndex);
        }

        activity.binding.parseRoot.setVisibility(type ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onParseSelected(ParseBean bean) {
        host.selectParse(bean);
    }

    @Override
    public void prepared() {
        host.showSourceSettings();
    }
}
