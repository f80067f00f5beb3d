package app.util;

import android.util.Log;
import android.widget.ImageView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.DoubanImageHost;

public final class ImageLoadListener implements y2.e_2 {

    public ImageLoadListener(String url, ImageView imageView, ImageView.ScaleType scaleType) {
        this.url = url;
        this.imageView = imageView;
        this.scaleType = scaleType;
    }

    public final String url;

    public final ImageView imageView;

    public final ImageView.ScaleType scaleType;

    @Override
    public final boolean b(j2.w_2 e, Object model) {
        Log.w("ImgUtil", "load fail " + model + (e == null ? "" : " " + e));
        // Blocks the host of the url given here, not of the model in the failure.
        DoubanImageHost.blockHost(url);

        imageView.setImageResource(R.mipmap.img_loading_placeholder);
        imageView.setScaleType(this.scaleType);
        return true;
    }

    @Override
    public final void a(Object resource) {
        // The scaleType passed in applies only to the placeholder. A loaded image is always
        // center-cropped.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
