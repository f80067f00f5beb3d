/*
 * Clickable text span that opens a VodActivity for the stored Result, using the site key that the
 * VideoActivity reports at the moment of the click.
 */
package app.ui.actions;

import android.text.style.ClickableSpan;
import android.view.View;

import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.activity.VodActivity;

public final class ResultClickSpan extends ClickableSpan {
    public final VideoActivity activity;
    public final Result result;

    public ResultClickSpan(VideoActivity activity, Result result) {
        super();
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void onClick(View view) {
        final VideoActivity activity = this.activity;
        VodActivity.start(activity, activity.getSiteKey(), result);
    }
}
