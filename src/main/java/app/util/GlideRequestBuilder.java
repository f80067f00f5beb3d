package app.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import y2.a_2;

/**
 * Each override casts the superclass result back to this class, so a chain of calls keeps
 * returning this type. The cast throws ClassCastException if a superclass method ever returns a
 * builder of another class.
 */
public final class GlideRequestBuilder extends RequestBuilder {

    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final a_2 C() {
        // Sets the flag on this instance and returns it, rather than delegating to super like the
        // other overrides.
        D = true;
        return this;
    }

    @Override
    public final a_2 D() {
        return (GlideRequestBuilder) super.D();
    }

    @Override
    public final a_2 E() {
        return (GlideRequestBuilder) super.E();
    }

    @Override
    public final a_2 F() {
        return (GlideRequestBuilder) super.F();
    }

    @Override
    public final a_2 H(int width, int height) {
        return (GlideRequestBuilder) super.H(width, height);
    }

    @Override
    public final a_2 I(int resourceId) {
        return (GlideRequestBuilder) super.I(resourceId);
    }

    @Override
    public final a_2 J() {
        return (GlideRequestBuilder) super.J();
    }

    @Override
    public final a_2 M(h2.g option, Object value) {
        return (GlideRequestBuilder) super.M(option, value);
    }

    @Override
    public final a_2 N(B2.b_2 transformation) {
        return (GlideRequestBuilder) super.N(transformation);
    }

    @Override
    public final a_2 O(float sizeMultiplier) {
        return (GlideRequestBuilder) super.O(sizeMultiplier);
    }

    @Override
    public final a_2 P() {
        return (GlideRequestBuilder) super.P();
    }

    @Override
    public final a_2 S(q2.e_2 modelCacheKeyFactory) {
        // Goes through Q with true as the second argument instead of calling super.S.
        return (GlideRequestBuilder) Q(modelCacheKeyFactory, true);
    }

    @Override
    public final a_2 U() {
        return (GlideRequestBuilder) super.U();
    }

    @Override
    public final RequestBuilder V(y2.e_2 listener) {
        return (GlideRequestBuilder) super.V(listener);
    }

    @Override
    public final RequestBuilder W_3(a_2 options) {
        return (GlideRequestBuilder) super.W_3(options);
    }

    @Override
    public final RequestBuilder Y_3() {
        return (GlideRequestBuilder) super.Y_3();
    }

    @Override
    public final RequestBuilder b0(y2.e_2 requestListener) {
        return (GlideRequestBuilder) super.b0(requestListener);
    }

    @Override
    public final RequestBuilder c0(Object obj) {
        // c0 and d0 both route through e0, so a String model and any other object take the same
        // path.
        return (GlideRequestBuilder) e0(obj);
    }

    @Override
    public final Object clone() {
        // clone, o_3 and Y_3 all resolve to super.Y_3, so a change to one should be mirrored in
        // the others.
        return (GlideRequestBuilder) super.Y_3();
    }

    @Override
    public final a_2 d(a_2 archOptions) {
        return (GlideRequestBuilder) super.W_3(archOptions);
    }

    @Override
    public final RequestBuilder d0(String obj) {
        return (GlideRequestBuilder) e0(obj);
    }

    @Override
    public final a_2 l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public final a_2 o_3() {
        return (GlideRequestBuilder) super.Y_3();
    }

    @Override
    public final a_2 r(Class resourceClass) {
        return (GlideRequestBuilder) super.r(resourceClass);
    }

    @Override
    public final a_2 u(j2.l_2 strategy) {
        return (GlideRequestBuilder) super.u(strategy);
    }

    @Override
    public final a_2 v() {
        return (GlideRequestBuilder) super.v();
    }

    @Override
    public final a_2 w(q2.o_2 strategy) {
        // Stores the strategy as the value of option q2.o_2.g_2 through M instead of calling
        // super.w.
        return (GlideRequestBuilder) M(q2.o_2.g_2, strategy);
    }

    @Override
    public final a_2 x(int errorId) {
        return (GlideRequestBuilder) super.x(errorId);
    }

    @Override
    public final a_2 y() {
        return (GlideRequestBuilder) super.y();
    }

    @Override
    public final a_2 z() {
        return (GlideRequestBuilder) super.z();
    }
}
