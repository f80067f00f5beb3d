/*
 * Bottom sheet that presents one VodInfo from within DetailActivity. The overriding method o binds
 * the layout and fills the text rows, putting placeholders where fields are missing. It also shows
 * the play fragment's pending URL with a copy-and-close action and loads the poster through
 * PosterGlide. When the poster URL normalizes to a non-empty string, tapping the thumbnail reloads
 * it with Glide and opens an XPopup image viewer on the decoded bitmap.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.databinding.DialogVideoDetailBinding;
import com.github.tvbox.osc.glide.PosterGlide;
import com.github.tvbox.osc.ui.activity.DetailActivity;
import com.github.tvbox.osc.ui.fragment.PlayFragment;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;

public class VideoDetailDialog extends BottomPopupView {

    public final DetailActivity activity;
    public final VodInfo vodInfo;

    /**
     * The context must be a DetailActivity, since the cast throws ClassCastException otherwise;
     * the activity is kept so its playFragment can be read when the content is bound.
     */
    public VideoDetailDialog(Context context, VodInfo vodInfo) {
        super(context);
        activity = (DetailActivity) context;
        this.vodInfo = vodInfo;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_video_detail;
    }

    @Override
    public int getMaxHeight() {
        // Leaves a tenth off the screen height, with integer division: for 2000 the cap is
        // 1800, for 1085 it is 977.
        return ScreenUtils.getScreenHeight() - (ScreenUtils.getScreenHeight() / 10);
    }

    @Override
    public final void o() {
        // Binds the generated view binding to the content inflated from dialog_video_detail, so
        // every view used below comes from that layout.
        DialogVideoDetailBinding binding = DialogVideoDetailBinding.bind(getPopupImplView());

        binding.tvName.setText(vodInfo.name);
        // A year of 0 counts as unknown and leaves only the label, while the other empty text
        // fields fall back to a placeholder word instead.
        binding.tvYear.setText("年份：" + (vodInfo.year == 0 ? "" : String.valueOf(vodInfo.year)));
        binding.tvArea.setText("地区：" + (TextUtils.isEmpty(vodInfo.area) ? "未知" : vodInfo.area));
        binding.tvType.setText("类型：" + (TextUtils.isEmpty(vodInfo.type) ? "未知" : vodInfo.type));
        binding.tvActor.setText("演员：" + (TextUtils.isEmpty(vodInfo.actor) ? "未知" : vodInfo.actor));
        binding.tvDirector.setText("导演：" + (TextUtils.isEmpty(vodInfo.director) ? "未知" : vodInfo.director));
        // Strips tags with a non-greedy match, then removes all whitespace, so "<p>Great
        // film</p>" becomes "Greatfilm"; a null or empty description shows a placeholder.
        binding.tvDes.setContent("简介：" + (TextUtils.isEmpty(vodInfo.des) ? "暂无" : vodInfo.des.replaceAll("\\<.*?\\>", "").replaceAll("\\s", "")));

        PlayFragment playFragment = activity.playFragment;
        // Without a play fragment the URL row stays empty, and the copy button then copies an
        // empty string.
        binding.tvUrl.setText(playFragment != null ? playFragment.getPendingUrl() : "");

        binding.tvLinkCopy.setOnClickListener(v -> {
            // Copies whatever tvUrl currently shows, not the result of a fresh getPendingUrl call.
            ClipboardUtils.copyText(binding.tvUrl.getText());
            dismiss();
        });

        PosterGlide.into(binding.ivThumb, vodInfo.pic);

        String thumbUrl = PosterGlide.normalizeUrl(vodInfo.pic, false);
        // With an empty normalized URL no click handler is set, so the thumbnail stays
        // non-interactive.
        if (!TextUtils.isEmpty(thumbUrl)) {
            binding.llThumb.setOnClickListener(v -> {
                // Clearing the listener first means the zoom load starts at most once per dialog;
                // later taps do nothing.
                binding.llThumb.setOnClickListener(null);
                Glide.with(getContext()).load(thumbUrl).listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                // Drawables that are not BitmapDrawable skip the viewer and are
                                // left to Glide's normal display.
                                if (!(resource instanceof BitmapDrawable)) {
                                    return false;
                                }
                                // Puts the loaded drawable on ivThumb's target directly before the
                                // viewer opens.
                                if (target instanceof ImageViewTarget) {
                                    ((ImageViewTarget<Drawable>) target).setDrawable(resource);
                                }
                                Bitmap zoomBitmap = ((BitmapDrawable) resource).getBitmap();
                                if (zoomBitmap == null) {
                                    return false;
                                }

                                // A separate ImageView loaded from the same URL is passed as the
                                // viewer's source view, with the decoded bitmap shown inside it.
                                ImageView image = new ImageView(getContext());
                                PosterGlide.into(image, thumbUrl);

                                new XPopup.Builder(getContext())
                                        .asImageViewer(image, zoomBitmap, new SmartGlideImageLoader())
                                        .show();
                                // Returning false lets Glide finish delivering the drawable into
                                // ivThumb as usual.
                                return false;
                            }
                        }
                ).into(binding.ivThumb);
            });
        }
    }
}
