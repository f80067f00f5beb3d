/*
 * Extends Glide's RequestOptions so that each override forwards to the superclass and casts the
 * returned object to OptionsBuilder. The overrides keep RequestOptions as their declared return
 * type. applyOptions is the one method declared to return OptionsBuilder, which gives callers a
 * typed result without their own cast. Both the class and every method are final, so this
 * forwarding behaviour cannot be changed further down.
 */
package app.util;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override delegates to RequestOptions and casts the result, so chained calls keep the OptionsBuilder
 * type. A different runtime type would throw ClassCastException.
 */
public final class OptionsBuilder extends RequestOptions {
    @Override
    public final RequestOptions lock() {
        return (OptionsBuilder) super.lock();
    }

    @Override
    public final RequestOptions optionalCenterCrop() {
        return (OptionsBuilder) super.optionalCenterCrop();
    }

    @Override
    public final RequestOptions optionalCenterInside() {
        return (OptionsBuilder) super.optionalCenterInside();
    }

    @Override
    public final RequestOptions optionalCircleCrop() {
        return (OptionsBuilder) super.optionalCircleCrop();
    }

    /**
     * Both int arguments pass to super.override unchanged and in the same order.
     */
    @Override
    public final RequestOptions override(int base, int range) {
        return (OptionsBuilder) super.override(base, range);
    }

    @Override
    public final RequestOptions placeholder(int size) {
        return (OptionsBuilder) super.placeholder(size);
    }

    @Override
    public final RequestOptions optionalFitCenter() {
        return (OptionsBuilder) super.optionalFitCenter();
    }

    /**
     * downsample below routes through this override, so a value it stores is also cast here.
     */
    @Override
    public final RequestOptions set(Option option, Object value) {
        return (OptionsBuilder) super.set(option, value);
    }

    @Override
    public final RequestOptions signature(Key transform) {
        return (OptionsBuilder) super.signature(transform);
    }

    @Override
    public final RequestOptions sizeMultiplier(float scale) {
        return (OptionsBuilder) super.sizeMultiplier(scale);
    }

    @Override
    public final RequestOptions skipMemoryCache(boolean skip) {
        return (OptionsBuilder) super.skipMemoryCache(skip);
    }

    @Override
    public final RequestOptions transform(Transformation strategy) {
        return (OptionsBuilder) super.transform(strategy);
    }

    @Override
    public final RequestOptions disallowHardwareConfig() {
        return (OptionsBuilder) super.disallowHardwareConfig();
    }

    /**
     * Unlike apply, the declared result is OptionsBuilder, so callers can keep chaining this type
     * without casting.
     */
    public final OptionsBuilder applyOptions(BaseRequestOptions other) {
        // Does the same as apply(other).
        return (OptionsBuilder) super.apply(other);
    }

    /**
     * The copy returned by super.clone must itself be an OptionsBuilder for this cast to succeed.
     */
    @Override
    public final RequestOptions clone() {
        return (OptionsBuilder) super.clone();
    }

    @Override
    public final RequestOptions apply(BaseRequestOptions other) {
        return (OptionsBuilder) super.apply(other);
    }

    @Override
    public final RequestOptions centerCrop() {
        return (OptionsBuilder) super.centerCrop();
    }

    @Override
    public final RequestOptions decode(Class resourceClass) {
        return (OptionsBuilder) super.decode(resourceClass);
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy listener) {
        return (OptionsBuilder) super.diskCacheStrategy(listener);
    }

    /**
     * Because set is overridden above, this path casts twice: once inside set and once here.
     */
    @Override
    public final RequestOptions downsample(DownsampleStrategy priority) {
        // Stored through set under DownsampleStrategy.OPTION rather than through super.downsample.
        return (OptionsBuilder) set(DownsampleStrategy.OPTION, priority);
    }

    @Override
    public final RequestOptions error(int flags) {
        return (OptionsBuilder) super.error(flags);
    }

    @Override
    public final RequestOptions fitCenter() {
        return (OptionsBuilder) super.fitCenter();
    }
}
