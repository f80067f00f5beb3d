package app.ui.actions;

import com.github.tvbox.osc.ui.activity.CastActivity;

/**
 * Delivers a position to one of two targets, selected by mode.
 */
public final class PositionTask implements Runnable {
    public final int mode;
    public final Object target;
    public final long position;

    public PositionTask(Object obj, long j, int i) {
        this.mode = i;
        this.target = obj;
        this.position = j;
    }

    @Override
    public final void run() {
        long j = this.position;
        switch (this.mode) {
            case 0:
                ((CastActivity) this.target).player.I0(j);
                break;
            // Any mode other than 0 reports the position to the collector under event id 1010.
            default:
                k2.d_2 dispatcher = (k2.d_2) this.target;
                dispatcher.getClass();
                int i = o0.I_2.a;
                x0.q_2 collector = ((w0.y_2) dispatcher.m).i.s;
                x0.a_2 eventTime = collector.T();
                collector.U(eventTime, 1010, new x0.p(eventTime, j));
                break;
        }
    }
}
