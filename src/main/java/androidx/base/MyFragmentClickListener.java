package androidx.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.github.tvbox.osc.ui.activity.PushActivity;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import com.github.tvbox.osc.ui.fragment.MyFragment;

/**
 * Row clicks of the older "my" page (MyFragment): 0 subscription and 3 settings open the settings
 * screen (the subscription is its VOD config row), 2 address play opens the push screen, 4 about
 * shows the app's name and version. 1 local folders and 5 official channel open screens of the
 * older version that this one does not have, so they do nothing.
 */
public final class MyFragmentClickListener implements View.OnClickListener {
    public final MyFragment fragment;
    public final int type;

    public MyFragmentClickListener(MyFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        Activity activity = fragment.requireActivity();
        switch (type) {
            case 0:
            case 3:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                return;
            case 2:
                PushActivity.start(activity, 2);
                return;
            case 4:
                new AlertDialog.Builder(activity)
                        .setTitle(AppUtils.getAppName())
                        .setMessage("v" + AppUtils.getAppVersionName())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            default:
        }
    }
}
