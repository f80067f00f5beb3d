package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;

public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, S0.c requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public final RequestBuilder l(Class clazz) {
        // This is the only place a GlideRequestBuilder is created. The casts in m, n, q and r
        // succeed only while their builders come from here.
        return new GlideRequestBuilder(this.i, this, clazz, this.l);
    }

    @Override
    public final RequestBuilder m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public final RequestBuilder n() {
        return (GlideRequestBuilder) l(Drawable.class);
    }

    @Override
    public final RequestBuilder q(Object obj) {
        return (GlideRequestBuilder) super.q(obj);
    }

    @Override
    public final RequestBuilder r(String str) {
        return (GlideRequestBuilder) super.r(str);
    }

    @Override
    public final void u(y2.f_2 options) {
        // Guarantees that super.u always receives an OptionsBuilder, wrapping any other options in
        // a new one.
        if (options instanceof OptionsBuilder) {
            super.u(options);
        } else {
            super.u(new OptionsBuilder().V(options));
        }
    }
}
