/*
 * Wraps Glide's RequestBuilder so that each chained option or load call returns an object whose
 * runtime class is GlideRequestBuilder. Every override except downsample forwards to the inherited
 * method of the same name and casts the result back to this class. Downsample instead goes through
 * this class's own set. The declared return types stay BaseRequestOptions or raw RequestBuilder,
 * so callers still receive the base types and must cast themselves to keep chaining on this class.
 */
package app.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Being final, this class cannot be subclassed, so each cast in the overrides checks for exactly
 * this class.
 */
public final class GlideRequestBuilder extends RequestBuilder {

    /**
     * Passes all four arguments unchanged to RequestBuilder; transcodeClass sets the resource type
     * the finished request produces.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final BaseRequestOptions lock() {
        // Each cast below throws ClassCastException at run time if the inherited method returns an
        // object of another class. These overrides therefore depend on the inherited calls handing
        // back this builder or a copy of it.
        return (GlideRequestBuilder) super.lock();
    }

    @Override
    public final BaseRequestOptions optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public final BaseRequestOptions optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public final BaseRequestOptions optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public final BaseRequestOptions placeholder(int resourceId) {
        return (GlideRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public final BaseRequestOptions optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public final BaseRequestOptions set(Option option, Object value) {
        // Downsample also stores its value through this override, so a change here affects both
        // calls.
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public final BaseRequestOptions signature(Key transformation) {
        return (GlideRequestBuilder) super.signature(transformation);
    }

    @Override
    public final BaseRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final BaseRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder) super.skipMemoryCache(skip);
    }

    @Override
    public final BaseRequestOptions transform(Transformation modelCacheKeyFactory) {
        return (GlideRequestBuilder) super.transform(modelCacheKeyFactory);
    }

    @Override
    public final BaseRequestOptions disallowHardwareConfig() {
        return (GlideRequestBuilder) super.disallowHardwareConfig();
    }

    @Override
    public final RequestBuilder addListener(RequestListener listener) {
        return (GlideRequestBuilder) super.addListener(listener);
    }

    @Override
    public final RequestBuilder listener(RequestListener requestListener) {
        return (GlideRequestBuilder) super.listener(requestListener);
    }

    @Override
    public final RequestBuilder load(Object obj) {
        // load(Object) and load(String) are overridden separately, so a call whose argument is
        // typed String resolves at compile time to the String overload and does not reach this
        // one.
        return (GlideRequestBuilder) super.load(obj);
    }

    @Override
    public final RequestBuilder clone() {
        // The inherited method makes the copy; the cast succeeds only if that copy keeps this
        // runtime class.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public final RequestBuilder apply(BaseRequestOptions archOptions) {
        return (GlideRequestBuilder) super.apply(archOptions);
    }

    @Override
    public final RequestBuilder load(String obj) {
        return (GlideRequestBuilder) super.load(obj);
    }

    @Override
    public final BaseRequestOptions circleCrop() {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @Override
    public final BaseRequestOptions decode(Class resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    /**
     * Because set is this class's own override, the strategy passes through two casts before being
     * returned: the one inside set and the one here.
     */
    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy strategy) {
        // Stores the strategy as the value of option DownsampleStrategy.OPTION through set instead
        // of calling super.downsample.
        return (GlideRequestBuilder) set(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final BaseRequestOptions error(int errorId) {
        return (GlideRequestBuilder) super.error(errorId);
    }

    @Override
    public final BaseRequestOptions fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    @Override
    public final BaseRequestOptions dontTransform() {
        return (GlideRequestBuilder) super.dontTransform();
    }
}
