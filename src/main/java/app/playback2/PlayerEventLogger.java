/*
 * Implements the x0.b_2 callback interface, but every override except K has an empty body, so
 * those events are accepted and ignored. K reports dropped video frames: it takes the dropped
 * count, the reported elapsed time and a value read from the event-time object's e field. It
 * writes them to s4.b_2's formatted logger and to PlayerLog.
 */
package app.playback2;

import java.io.IOException;

import app.player.PlayerLog;

import l0.I_2;
import l0.L_2;
import l0.M_2;
import l0.S_2;
import l0.T_2;
import l0.f0_2;
import l0.j0_2;

public final class PlayerEventLogger implements x0.b_2 {
    /**
     * Empty, like every override here other than K; registering this listener has no effect for
     * these events.
     */
    @Override
    public final void a(x0.a_2 eventTime) {
    }

    @Override
    public final void b(x0.a_2 eventTime, int dropped) {
    }

    @Override
    public final void c(x0.a_2 eventTime) {
    }

    @Override
    public final void d(x0.a_2 eventTime, j0_2 playlistItemTransitionInfo) {
    }

    @Override
    public final void e(x0.a_2 eventTime, int reason, int newState) {
    }

    @Override
    public final void f(x0.a_2 eventTime, int state) {
    }

    @Override
    public final void g(x0.a_2 eventTime, J0.g distribution) {
    }

    @Override
    public final void h(int totalLoadTimeMs, long totalBytesLoaded, x0.a_2 eventTime) {
    }

    @Override
    public final void i(x0.a_2 eventTime, String decoderName) {
    }

    @Override
    public final void j(x0.a_2 eventTime, J0.g loadEventInfo) {
    }

    @Override
    public final void k(x0.a_2 eventTime, J0.g loadEventInfo, IOException loadException) {
    }

    @Override
    public final void l(x0.a_2 eventTime, Object output) {
    }

    @Override
    public final void m(x0.a_2 eventTime, int currentVolume) {
    }

    @Override
    public final void n(x0.a_2 eventTime, L_2 playbackParameters) {
    }

    @Override
    public final void o(x0.a_2 eventTime, boolean isSleeping) {
    }

    @Override
    public final void p(x0.a_2 eventTime, float offsetToHardForwardError) {
    }

    @Override
    public final void q(x0.a_2 eventTime) {
    }

    @Override
    public final void r(x0.a_2 eventTime, int direction) {
    }

    @Override
    public final void s(x0.a_2 eventTime, boolean loadingState) {
    }

    @Override
    public final void t(x0.a_2 eventTime, I_2 metadata) {
    }

    @Override
    public final void u(x0.a_2 eventTime, boolean shuffle) {
    }

    @Override
    public final void v(x0.a_2 eventTime, int state) {
    }

    @Override
    public final void w(int reason, S_2 oldPosition, S_2 newPosition, x0.a_2 eventTime) {
    }

    @Override
    public final void x(x0.a_2 eventTime, long firstByteLoadTimeMs) {
    }

    @Override
    public final void y(x0.a_2 eventTime, boolean built, int videoOffsetMs) {
    }

    @Override
    public final void z(x0.a_2 eventTime) {
    }

    @Override
    public final void B(x0.a_2 eventTime, String streamType) {
    }

    @Override
    public final void C(x0.a_2 eventTime, y0.t_2 profileId) {
    }

    @Override
    public final void D(x0.a_2 eventTime) {
    }

    @Override
    public final void E(x0.a_2 eventTime, f0_2 videoSize) {
    }

    @Override
    public final void F(x0.a_2 eventTime, boolean allSleeping) {
    }

    @Override
    public final void G(x0.a_2 eventTime) {
    }

    @Override
    public final void H(x0.a_2 eventTime, int decoderCounters) {
    }

    @Override
    public final void I(x0.a_2 eventTime, int track, int index, boolean isFirst) {
    }

    @Override
    public final void J(x0.a_2 eventTime, String cacheSize) {
    }

    @Override
    public final void L(x0.a_2 eventTime, w0.d_2 height) {
    }

    @Override
    public final void M(x0.a_2 eventTime, l0.p width) {
    }

    @Override
    public final void N(x0.a_2 eventTime, M_2 mediaItem) {
    }

    @Override
    public final void O(x0.a_2 eventTime, String outputPath) {
    }

    @Override
    public final void P(x0.a_2 eventTime) {
    }

    @Override
    public final void Q(x0.a_2 eventTime, int startedVersion) {
    }

    @Override
    public final void R(x0.a_2 eventTime, int v, long fps, long targetFps) {
    }

    @Override
    public final void S(x0.a_2 eventTime, l0.p srcWidth) {
    }

    @Override
    public final void T(x0.a_2 eventTime, y0.t_2 audioRendererEventCounters) {
    }

    /**
     * U receives an error object and a second object instead of an event time as its first
     * argument; it is ignored as well.
     */
    @Override
    public final void U(T_2 error, k2.d_2 eventTimes) {
    }

    @Override
    public final void V(x0.a_2 eventTime, int sinkBufferSize) {
    }

    @Override
    public final void W(x0.a_2 eventTime, Exception cause) {
    }

    @Override
    public final void A(x0.a_2 eventTime) {
    }

    /**
     * The parameters are copied into locals only for the log calls; nothing is stored, so each
     * report is independent of the previous one.
     */
    @Override
    public final void K(int droppedVideoFrames, long lastReportingTime, x0.a_2 eventTimes) {
        int count = droppedVideoFrames;
        long elapsedMs = lastReportingTime;
        // The value from field e is what both log lines print as the position in milliseconds.
        long currentPosition = eventTimes.e;

        // Logged twice: once through s4.b_2.c with a %d format, which needs boxed values, and once
        // to PlayerLog as a concatenated string. For example, 5 frames in 1000 ms at 42000 gives
        // "dropped 5 frames in 1000ms @pos 42000ms".
        s4.b_2.c("Dropped %d video frames in %dms (position=%dms)", Integer.valueOf(count), Long.valueOf(elapsedMs), Long.valueOf(currentPosition));
        PlayerLog.log("dropped " + droppedVideoFrames + " frames in " + lastReportingTime + "ms @pos " + currentPosition + "ms");
    }
}
