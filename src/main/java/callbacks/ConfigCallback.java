package callbacks;

import android.text.TextUtils;

import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.KeepActivity;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.custom.ProgressLayout;
import com.github.tvbox.osc.ui.dialog.DialogUtils;

/**
 * What follows a config load. kind 1: the home screen (HomeActivity, the message shown with the
 * new config) reloads its home content; kind 3: a favourite (KeepActivity, Keep) whose config was
 * loaded first is opened.
 */
public final class ConfigCallback extends com.google.android.material.datepicker.c {
    public final int kind;
    public final Object host;
    public final Object extra;

    public ConfigCallback(Object host, Object extra, int kind) {
        super(1);
        this.kind = kind;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public void A() {
        switch (kind) {
            case 1:
                ((HomeActivity) host).retryHome();
                return;
            default: {
                KeepActivity activity = (KeepActivity) host;
                Keep keep = (Keep) extra;
                VideoActivity.launchVideo(activity, keep.getSiteKey(), keep.getVodId(), keep.getVodName(),
                        keep.getVodPic(), (String) null, false, false, false);
            }
        }
    }

    /** Loaded, with the config's notice to show first. */
    @Override
    public void B(String notice) {
        if (!TextUtils.isEmpty(notice)) DialogUtils.showToast(notice);
        A();
    }

    @Override
    public void x(String message) {
        if (kind == 1) ((ProgressLayout) ((HomeActivity) host).getBinding().loading.progress).setState(ProgressLayout.CONTENT);
        if (!TextUtils.isEmpty(message)) DialogUtils.showToast(message);
    }
}
