package androidx.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.dialog.LastViewedDialog;

/**
 * Click listener shared by several views; type 8: the "last viewed" bar (LastViewedDialog) and its
 * play button close the bar and open that video in the player page.
 */
public final class m0 implements View.OnClickListener {
    public final Object target;
    public final int type;

    public m0(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type != 8) return;
        LastViewedDialog dialog = (LastViewedDialog) target;
        dialog.d();
        Activity activity = activity(dialog.getContext());
        VodInfo vod = dialog.vodInfo;
        if (activity != null) {
            VideoActivity.launchVideo(activity, vod.sourceKey, vod.id, vod.name, vod.pic, null, false, false, false);
        }
    }

    static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
