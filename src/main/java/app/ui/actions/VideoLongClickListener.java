/*
 * Handles long presses on the video screen by kind. Kind 0 shares the current URL with the header
 * title, kind 1 resets the playback speed and stores it in the history, kind 2 clears the ending
 * time, and any other kind clears the opening time. Only kind 0 can return false, when there is no
 * URL, leaving the long press unconsumed.
 */
package app.ui.actions;

import android.text.TextUtils;
import android.view.View;

import com.github.tvbox.osc.ui.activity.VideoActivity;

public final class VideoLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final VideoActivity activity;

    public VideoLongClickListener(VideoActivity videoActivity, int type) {
        this.type = type;
        this.activity = videoActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        boolean handled = true;
        VideoActivity videoActivity = this.activity;
        switch (this.type) {
            case 0: {
                // An empty or null URL means there is nothing to share, so the event is reported
                // as not handled.
                if (TextUtils.isEmpty(videoActivity.playerManager.url)) {
                    handled = false;
                } else {
                    videoActivity.playerManager.share(videoActivity, videoActivity.binding.header.titleText.getText());
                }
                return handled;
            }
            case 1:
                // resetSpeed returns the label text for the reset speed, and the reset speed is
                // saved to the history as the click listener's speed step does.
                videoActivity.binding.control.speedText.setText(videoActivity.playerManager.resetSpeed());
                videoActivity.history.setSpeed(videoActivity.playerManager.getSpeed());
                return true;
            case 2: {
                videoActivity.setEndingTime(0L);
                return true;
            }
            default: {
                videoActivity.setOpeningTime(0L);
                return true;
            }
        }
    }
}
