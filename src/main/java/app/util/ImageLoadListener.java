/*
 * A Glide listener for a failed image: it logs the failure, passes the url to blockHost and shows
 * a placeholder with the given scale type. Once an image arrives, it switches the view to
 * CENTER_CROP instead.
 */
package app.util;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.DoubanImageHost;

public final class ImageLoadListener implements RequestListener {

    public ImageLoadListener(String url, ImageView imageView, ImageView.ScaleType scaleType) {
        this.url = url;
        this.imageView = imageView;
        this.scaleType = scaleType;
    }

    public final String url;

    public final ImageView imageView;

    public final ImageView.ScaleType scaleType;

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        Log.w("ImgUtil", "load fail " + model + (e == null ? "" : " " + e));
        DoubanImageHost.blockHost(url);

        imageView.setImageResource(R.mipmap.img_loading_placeholder);
        imageView.setScaleType(this.scaleType);
        // Returning true tells Glide the failure is handled, so the target's own error handling
        // does not replace the placeholder set here.
        return true;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Returning false lets Glide go on to set the resource on the target.
        return false;
    }
}
