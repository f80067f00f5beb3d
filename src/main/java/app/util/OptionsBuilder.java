package app.util;

import B2.b_2;
import app.image.g;
import j2.l_2;
import q2.e_2;
import q2.o_2;
import y2.a_2;
import y2.f_2;

/**
 * Each override delegates to f_2 and casts the result, so chained calls keep the OptionsBuilder
 * type. A different runtime type would throw ClassCastException.
 */
public final class OptionsBuilder extends f_2 {
    @Override
    public final a_2 C() {
        // Sets the inherited flag D without delegating.
        D = true;
        return this;
    }

    @Override
    public final a_2 D() {
        return (OptionsBuilder) super.D();
    }

    @Override
    public final a_2 E() {
        return (OptionsBuilder) super.E();
    }

    @Override
    public final a_2 F() {
        return (OptionsBuilder) super.F();
    }

    @Override
    public final a_2 H(int base, int range) {
        return (OptionsBuilder) super.H(base, range);
    }

    @Override
    public final a_2 I(int size) {
        return (OptionsBuilder) super.I(size);
    }

    @Override
    public final a_2 J() {
        return (OptionsBuilder) super.J();
    }

    @Override
    public final a_2 M(g option, Object value) {
        return (OptionsBuilder) super.M(option, value);
    }

    @Override
    public final a_2 N(b_2 transform) {
        return (OptionsBuilder) super.N(transform);
    }

    @Override
    public final a_2 O(float scale) {
        return (OptionsBuilder) super.O(scale);
    }

    @Override
    public final a_2 P() {
        return (OptionsBuilder) super.P();
    }

    @Override
    public final a_2 S(e_2 strategy) {
        // Routed through Q with true rather than through super.S.
        return (OptionsBuilder) Q(strategy, true);
    }

    @Override
    public final a_2 U() {
        return (OptionsBuilder) super.U();
    }

    public final OptionsBuilder applyOptions(a_2 other) {
        // Does the same as d(other).
        return (OptionsBuilder) super.d(other);
    }

    @Override
    public final Object clone() {
        // Delegates to o_3 and never calls Object.clone directly.
        return (OptionsBuilder) super.o_3();
    }

    @Override
    public final a_2 d(a_2 other) {
        return (OptionsBuilder) super.d(other);
    }

    @Override
    public final a_2 j() {
        return (OptionsBuilder) super.j();
    }

    @Override
    public final a_2 o_3() {
        return (OptionsBuilder) super.o_3();
    }

    @Override
    public final a_2 r(Class resourceClass) {
        return (OptionsBuilder) super.r(resourceClass);
    }

    @Override
    public final a_2 u(l_2 listener) {
        return (OptionsBuilder) super.u(listener);
    }

    @Override
    public final a_2 w(o_2 priority) {
        // Stored through M under o_2.g_2 rather than through super.w.
        return (OptionsBuilder) M(o_2.g_2, priority);
    }

    @Override
    public final a_2 x(int flags) {
        return (OptionsBuilder) super.x(flags);
    }

    @Override
    public final a_2 y() {
        return (OptionsBuilder) super.y();
    }
}
