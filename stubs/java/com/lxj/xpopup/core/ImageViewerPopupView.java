// Stand-in for XPopup's com.lxj.xpopup.core.ImageViewerPopupView (not served): shows one image
// full screen, loaded by the given loader; a tap closes it. Zooming and the open animation from
// the source view are not offered.
package com.lxj.xpopup.core;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lxj.xpopup.util.SmartGlideImageLoader;

public class ImageViewerPopupView extends BasePopupView {
    public final ImageView srcView;
    public final Object url;
    public final SmartGlideImageLoader imageLoader;
    public ImageView imageView;

    public ImageViewerPopupView(Context context, ImageView srcView, Object url, SmartGlideImageLoader imageLoader) {
        super(context);
        this.srcView = srcView;
        this.url = url;
        this.imageLoader = imageLoader;
    }

    public BasePopupView show() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> d());
            addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            if (imageLoader != null) imageLoader.loadImage(0, url, imageView);
        }
        return t();
    }
}
