/*
 * Menu action for HomeActivity chosen by kind. Kind 0 opens LiveActivity. Any other kind saves the
 * current config through AppHolder and, unless it is empty, applies it together with a string
 * resource message.
 */
package app.ui.actions;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.LiveActivity;
import app.async.AppHolder;
import app.async.VodConfig;
import app.util.AppUtils;

import java.util.List;

// 首页菜单动作：kind 0 进入直播，其他重新保存配置并应用
public final class HomeMenuAction extends com.google.android.material.datepicker.c {
    public final int kind;
    public final HomeActivity home;

    public HomeMenuAction(HomeActivity home, int kind) {
        super(1);
        this.kind = kind;
        this.home = home;
    }

    @Override
    public final void A() {
        int i = kind;
        HomeActivity activity = home;
        switch (i) {
            case 0:
                int i2 = HomeActivity.mode;
                LiveActivity.start(activity);
                return;
            default:
                List qualityLabels = VodConfig.qualityLabels;
                Config config = AppHolder.shared.getConfig().json("").save();
                // An empty config ends the action, so applyConfig is never called with it.
                if (config.isEmpty()) return;
                String message = AppUtils.getString(2131951680);
                int i3 = HomeActivity.mode;
                activity.applyConfig(config, message);
                return;
        }
    }
}
