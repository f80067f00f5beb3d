// Stand-in for XPopup's com.lxj.xpopup.util.SmartGlideImageLoader (not served): loads a viewer's
// image (a URL, file or Bitmap) into its ImageView through Glide, fitted to the view.
package com.lxj.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SmartGlideImageLoader {

    public void loadImage(int position, Object url, ImageView imageView) {
        Glide.with(imageView).load(url).fitCenter().into(imageView);
    }
}
