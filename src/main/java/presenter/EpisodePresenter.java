package presenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.dispatch.ProxyCallback;
import app.util.AppUtils;

import com.github.tvbox.osc.bean.Episode;

/**
 * An episode cell of the picker grid: the name, marked when it is the playing episode. The first
 * row leads up to the page labels (rangeGridId); a click goes to the listener.
 */
public final class EpisodePresenter extends Presenter {
    public final ProxyCallback listener;
    public int rangeGridId = View.NO_ID;
    public int numColumns = 1;
    public int rowCount;

    public EpisodePresenter(ProxyCallback listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        text.setTextColor(Color.WHITE);
        text.setPadding(AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8));
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        Episode episode = (Episode) item;
        TextView text = (TextView) holder.view;
        text.setText(episode.getName());
        text.setActivated(episode.isActivated());
        // Cells of the first row lead up to the page labels.
        text.setNextFocusUpId(episode.getIndex() < numColumns ? rangeGridId : View.NO_ID);
        text.setOnClickListener(v -> listener.onEpisodeClick(episode));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
        holder.view.setOnClickListener(null);
    }
}
