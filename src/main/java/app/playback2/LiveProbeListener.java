package app.playback2;

import androidx.media3.exoplayer.ExoPlayer;

import app.player.PlayerUtils;

import f4.z0_2;

import java.util.ArrayList;
import java.util.List;

import l0.D_2;
import l0.G;
import l0.I_2;
import l0.L_2;
import l0.M_2;
import l0.O_2;
import l0.P_2;
import l0.Q_2;
import l0.S_2;
import l0.T_2;
import l0.d0_2;
import l0.f0_2;
import l0.j0_2;
import l0.y_2;

/**
 * Captures the probe's player and generation at construction, so callbacks from an older player or
 * run can be told apart and ignored.
 */
public final class LiveProbeListener implements Q_2 {
    public final ExoPlayer player;
    public final int token;
    public final LiveLineProbe request;

    public LiveProbeListener(LiveLineProbe request) {
        this.request = request;
        this.player = request.player;
        this.token = request.generation;
    }

    @Override
    public final void B(boolean z) {
    }

    @Override
    public final void C() {
    }

    @Override
    public final void D(L_2 error) {
        // Errors from a released probe or a superseded player or run must not fail the current
        // one.
        if (!isCurrent()) {
            return;
        }
        LiveLineProbe request = this.request;
        D_2 item = request.player.b();
        if (item != null) {
            y_2 properties = item.b;

            if (properties != null) {
                int code = error.i;
                String type = properties.b;
                // No type was given and the source could not be parsed: retry once with a type chosen from the error code
                if ((type == null || type.isEmpty()) && (code == 3003 || code == 3001)) {
                    w0.D_2 probePlayer = request.player;
                    l0.r_2 builder = item.a();
                    // The retry item differs from the failed one only in the type derived from
                    // error.i.
                    builder.c = PlayerUtils.typeForErrorCode(error.i);
                    D_2 retryItem = builder.a();
                    z0_2 retryItems = f4.L_2.q(retryItem);
                    probePlayer.h0();
                    ArrayList sources = probePlayer.r(retryItems);
                    probePlayer.h0();
                    probePlayer.V(sources, -1, -9223372036854775807L, true);
                    request.player.R();
                    // Returning here keeps the probe alive while the retried source loads, instead
                    // of failing it.
                    return;
                }
            }
        }
        // Reached with no current item, no properties, a type already set, or a code other than
        // 3001 and 3003.
        s4.b_2.b("LiveLineProbe").D(5, "probe player error line=" + request.line + ", code=" + error.i);
        request.fail();
    }

    @Override
    public final void E(int i, int i1) {
    }

    @Override
    public final void F(G g) {
    }

    @Override
    public final void H(T_2 target, P_2 events) {
    }

    @Override
    public final void J(M_2 timeline) {
    }

    @Override
    public final void L(f0_2 state) {
        // onReady can run from both this callback and v for the same run.
        if (isCurrent()) {
            LiveLineProbe.onReady(request);
        }
    }

    @Override
    public final void M(int i, S_2 oldPosition, S_2 newPosition) {
    }

    @Override
    public final void N(d0_2 value) {
    }

    @Override
    public final void O(boolean b) {
    }

    @Override
    public final void a(j0_2 value) {
    }

    @Override
    public final void b(int i) {
    }

    @Override
    public final void c(L_2 error) {
    }

    @Override
    public final void d(int i) {
    }

    // True while this listener still belongs to the probe's current player and run
    public final boolean isCurrent() {
        LiveLineProbe request = this.request;
        // All three must hold. A bumped generation or a replaced player leaves older listeners
        // inert even before release.
        return !request.released
                && this.token == request.generation
                && this.player == request.player;
    }

    @Override
    public final void g(int i) {
    }

    @Override
    public final void h(O_2 mediaMetadata) {
    }

    @Override
    public final void j(boolean b) {
    }

    @Override
    public final void k() {
    }

    @Override
    public final void m(boolean b) {
    }

    @Override
    public final void n(List list) {
    }

    @Override
    public final void o(I_2 metadata) {
    }

    @Override
    public final void p(int i, boolean b) {
    }

    @Override
    public final void q(int i, boolean b) {
    }

    @Override
    public final void r(float f) {
    }

    @Override
    public final void s(D_2 mediaItem, int i) {
    }

    @Override
    public final void t(int i) {
    }

    @Override
    public final void v(int state) {
        // 3 is media3's STATE_READY. Other states are ignored here.
        if (state == 3 && isCurrent()) {
            LiveLineProbe.onReady(request);
        }
    }

    @Override
    public final void x(n0.c newCues) {
    }
}
