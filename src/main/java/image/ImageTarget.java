/*
 * Forwards each of Glide's three CustomTarget events to an abstract method, passing the argument
 * through unchanged.
 */
package image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target that hands the loaded image, a failure and a clear on to three callbacks.
 */
public abstract class ImageTarget extends CustomTarget<Object> {

    /**
     * Uses CustomTarget's default size, the image's original dimensions.
     */
    public ImageTarget() {
        super();
    }

    /**
     * Glide loads the image at this width and height.
     */
    public ImageTarget(int width, int height) {
        super(width, height);
    }

    public abstract void onReady(Object resource);

    public abstract void onFailed(Drawable drawable);

    public abstract void onCleared(Drawable drawable);

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
        onReady(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        onFailed(errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // After this, the resource delivered earlier must no longer be used or drawn.
        onCleared(placeholder);
    }
}
