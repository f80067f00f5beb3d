/*
 * Full-width popup bar, draggable to the right, that reminds the user of the last watched video.
 * On setup it shows a placeholder poster and builds a caption from the name plus the play note, or
 * else the note. It then loads the poster through Glide into a 300x300 bitmap target. The loaded
 * bitmap fills the thumbnail and, once blurred, the bar background. The bar and the play button
 * share one click handler.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.base.m0;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.glide.PosterGlide;
import com.github.tvbox.osc.util.BitmapBlur;
import com.github.tvbox.osc.util.PosterPlaceholderHelper;
import com.lxj.xpopup.core.PositionPopupView;
import com.lxj.xpopup.enums.DragOrientation;

/**
 * Popup bar showing the last viewed video with its poster.
 */
public class LastViewedDialog extends PositionPopupView {
    public final VodInfo vodInfo;
    /**
     * Held in a field so the Glide target outlives o(); stays null when the poster yields no
     * model.
     */
    public CustomTarget target;

    public LastViewedDialog(Context context, VodInfo vodInfo) {
        super(context);
        this.vodInfo = vodInfo;
    }

    @Override
    public int getPopupWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_last_viewed;
    }

    @Override
    public DragOrientation getDragOrientation() {
        return DragOrientation.DragToRight;
    }

    @Override
    public final void o() {
        TextView tvName = findViewById(R.id.tvName);
        ImageView vodImage = findViewById(R.id.vodPic);
        ImageView ivBarBg = findViewById(R.id.ivBarBg);
        Drawable placeholder = PosterPlaceholderHelper.getDrawable(getContext());
        vodImage.setImageDrawable(placeholder);
        // playNote wins over note. With playNote empty and note set, the caption is the name plus
        // note. With both empty, it is just the name with no trailing space.
        String stateText = "";
        if (!TextUtils.isEmpty(vodInfo.playNote)) {
            stateText = vodInfo.playNote;
        } else if (!TextUtils.isEmpty(vodInfo.note)) {
            stateText = vodInfo.note;
        }
        if (TextUtils.isEmpty(stateText)) {
            tvName.setText("上次看到 " + vodInfo.name);
        } else {
            tvName.setText("上次看到 " + vodInfo.name + " " + stateText);
        }
        Object model = PosterGlide.buildGlideModel(vodInfo.pic, false);
        // A null model skips loading, leaving the placeholder shown.
        if (model != null) {
            final int targetW = 300;
            final int targetH = 300;
            target = new CustomTarget<Bitmap>(targetW, targetH) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    vodImage.setImageBitmap(resource);

                    try {
                        // A failure here is swallowed so the sharp thumbnail still shows and the
                        // background keeps what it had.
                        Bitmap blurredBitmap = BitmapBlur.blurWithGradient(resource, 180, 30);
                        ivBarBg.setImageBitmap(blurredBitmap);
                    } catch (Exception e) {
                        // keep the plain background if blurring fails
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    vodImage.setImageDrawable(errorDrawable);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    // A null placeholder is ignored so the current image stays.
                    if (placeholder != null) {
                        vodImage.setImageDrawable(placeholder);
                    }
                }
            };

            // The override matches the target's 300x300 and centerCrop fills it; disallowing
            // hardware config keeps a software bitmap whose pixels the blur step can read.
            RequestBuilder<Bitmap> req = Glide.with(getContext())
                    .asBitmap()
                    .load(model)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .override(targetW, targetH)
                    .centerCrop()
                    .disallowHardwareConfig();

            req.into(target);
        }
        // One handler instance serves both the bar and the play button.
        m0 clickListener = new m0(this, 8);
        findViewById(R.id.rootBar).setOnClickListener(clickListener);
        findViewById(R.id.btnPlay).setOnClickListener(clickListener);
    }
}
