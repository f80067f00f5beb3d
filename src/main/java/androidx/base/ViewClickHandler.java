package androidx.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.github.tvbox.osc.ui.activity.HistoryActivity;
import com.github.tvbox.osc.ui.fragment.UserFragment;

/**
 * View clicks of the older home tab (UserFragment); type 18: the history row's "more" and empty
 * hint open the full watch history.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final UserFragment fragment;
    public final int type;

    public ViewClickHandler(UserFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        Activity activity = fragment.getActivity();
        if (activity != null && type == 18) activity.startActivity(new Intent(activity, HistoryActivity.class));
    }
}
