package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public final RequestBuilder as(Class clazz) {
        // This is the only place a GlideRequestBuilder is created. The casts in the methods below
        // succeed only while their builders come from here.
        return new GlideRequestBuilder(this.glide, this, clazz, this.context);
    }

    @Override
    public final RequestBuilder asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public final RequestBuilder asDrawable() {
        return (GlideRequestBuilder) as(Drawable.class);
    }

    @Override
    public final RequestBuilder load(Object obj) {
        return (GlideRequestBuilder) super.load(obj);
    }

    @Override
    public final RequestBuilder load(String str) {
        return (GlideRequestBuilder) super.load(str);
    }

    @Override
    protected final void setRequestOptions(RequestOptions options) {
        // Guarantees that super.setRequestOptions always receives an OptionsBuilder, wrapping any other options in
        // a new one.
        if (options instanceof OptionsBuilder) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new OptionsBuilder().apply(options));
        }
    }
}
