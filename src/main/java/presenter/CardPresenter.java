/*
 * Builds and binds the vod cards of a leanback row: onCreateViewHolder lays out a vertical card of
 * a picture frame and a name line, onBindViewHolder fills them from a Vod and routes click and
 * long click to the listener, and onUnbindViewHolder drops those handlers. Binding finds the views
 * by child position, so the order in which onCreateViewHolder adds them must stay as it is.
 */
package presenter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.util.AppUtils;

import com.github.tvbox.osc.bean.Style;
import com.github.tvbox.osc.bean.Vod;

/**
 * A vod card of a row: the picture (in the style's ratio; none for "list"), the remarks over it,
 * the name below. Click and long click go to the page's OnVodClickListener.
 */
public final class CardPresenter extends Presenter {
    public final OnVodClickListener listener;
    public final Style style;

    public CardPresenter(OnVodClickListener listener, Style style) {
        this.listener = listener;
        // a site without a style shows rectangles
        this.style = style == null ? Style.rect() : style;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // List style cards are 240 dp wide, all others 150 dp.
        int width = AppUtils.dpToPx(style.isList() ? 240 : 150);
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout frame = new FrameLayout(parent.getContext());
        ImageView image = new ImageView(parent.getContext());
        // Picture height is the width divided by the style's ratio; with a 300 px width and a
        // ratio of 0.75 the height is 400 px.
        frame.addView(image, new FrameLayout.LayoutParams(width, (int) (width / style.getRatio())));
        TextView remarks = new TextView(parent.getContext());
        remarks.setTextColor(Color.WHITE);
        remarks.setBackgroundColor(0x99000000);
        frame.addView(remarks, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        // In list style the whole frame, picture and remarks, is gone, so only the name line
        // shows.
        frame.setVisibility(style.isList() ? View.GONE : View.VISIBLE);
        card.addView(frame);
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.WHITE);
        name.setSingleLine(true);
        card.addView(name);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        Vod vod = (Vod) item;
        LinearLayout card = (LinearLayout) holder.view;
        FrameLayout frame = (FrameLayout) card.getChildAt(0);
        ((TextView) card.getChildAt(1)).setText(vod.getVodName());
        TextView remarks = (TextView) frame.getChildAt(1);
        remarks.setText(vod.getVodRemarks());
        // Empty remarks hide the overlay so no blank dark box sits on the picture.
        remarks.setVisibility(vod.getVodRemarks().isEmpty() ? View.GONE : View.VISIBLE);
        // List cards skip the image load because their frame is hidden anyway.
        if (!style.isList()) AppUtils.loadCenterCropImage(vod.getVodName(), vod.getVodPic(), (ImageView) frame.getChildAt(0));
        card.setOnClickListener(v -> listener.onItemClick(vod));
        card.setOnLongClickListener(v -> listener.onLongClick(vod));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
        // Clearing the handlers keeps a recycled view from acting on the vod it last showed.
        holder.view.setOnClickListener(null);
        holder.view.setOnLongClickListener(null);
    }
}
