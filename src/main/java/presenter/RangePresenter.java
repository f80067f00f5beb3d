/*
 * Presents page labels as focusable text cells: each bound label takes its text from a String
 * item, sends focus down to episodeGridId, and reports its click to the callback with the clicked
 * view.
 */
package presenter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.util.AppUtils;

/**
 * A page label of the episode picker ("1-40", "41-80" ...). DPAD_DOWN leads to the episode grid
 * (episodeGridId); a click goes to the GridCallback.
 */
public final class RangePresenter extends Presenter {
    public final GridCallback callback;
    /**
     * Stays NO_ID until the host sets it; it is read at bind time, so labels bound before it is
     * set keep the old value until rebound.
     */
    public int episodeGridId = View.NO_ID;

    public RangePresenter(GridCallback callback) {
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setPadding(AppUtils.dpToPx(12), AppUtils.dpToPx(6), AppUtils.dpToPx(12), AppUtils.dpToPx(6));
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        TextView text = (TextView) holder.view;
        text.setText((String) item);
        text.setNextFocusDownId(episodeGridId);
        // Passes the view rather than the label string, so the callback reads the text or position
        // from it.
        text.setOnClickListener(v -> callback.onItemClick((TextView) v));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
        holder.view.setOnClickListener(null);
    }
}
