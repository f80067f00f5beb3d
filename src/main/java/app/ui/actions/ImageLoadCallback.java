/*
 * Glide request listener whose behaviour depends on kind. Kind 0 shows the HomeActivity image when
 * a load succeeds and hides it when a load fails. Any other kind logs failures and passes the host
 * string held in target to DoubanImageHost.blockHost. Both callbacks always return false, which
 * leaves Glide to set the resource or the error on its target.
 */
package app.ui.actions;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.tvbox.osc.api.DoubanImageHost;
import com.github.tvbox.osc.ui.activity.HomeActivity;

// 图片加载回调：kind 0 按加载结果显示或隐藏首页图片，其他在失败时记录日志并交给 DoubanImageHost
public final class ImageLoadCallback implements RequestListener {
    @Override
    public final boolean onResourceReady(Object data, Object model, Target glideTarget, DataSource dataSource, boolean isFirstResource) {
        switch (kind) {
            case 0 : {
                Drawable it = (Drawable) data;
                HomeActivity activity = (HomeActivity) target;
                ((ImageView) activity.binding.image).setVisibility(View.VISIBLE);
                return false;
            }
            default : {
                Bitmap data2 = (Bitmap) data;
                return false;
            }
        }
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target glideTarget, boolean isFirstResource) {
        switch (kind) {
            case 0 : {
                ((ImageView) ((HomeActivity) target).binding.image).setVisibility(8);
                return false;
            }
            default : {
                // The model is always logged; the exception is appended only when it is non-null.
                Log.w("ImgUtil", "loadFit fail " + model + (e == null ? "" : " " + e));
                DoubanImageHost.blockHost((String) target);
                return false;
            }
        }
    }

    public ImageLoadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final int kind;
    /**
     * A HomeActivity for kind 0 and a host String for every other kind; any other type fails at
     * the cast inside the callbacks.
     */
    public final Object target;
}
