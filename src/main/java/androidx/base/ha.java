package androidx.base;

import com.github.tvbox.osc.player.controller.VodController;

/**
 * Deferred work of the older player overlay. Kind 17: hide the controls (the auto-dismiss task).
 */
public final class ha implements Runnable {
    public final VodController owner;
    public final int kind;

    public ha(VodController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 17) owner.hideControls();
    }
}
