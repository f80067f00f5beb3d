package androidx.base;

import android.view.View;

import com.github.tvbox.osc.player.controller.VodController;

/**
 * Long presses on the older overlay's intro (kind 0) and outro (kind 1) buttons: one step back.
 */
public final class xf implements View.OnLongClickListener {
    public final VodController owner;
    public final int kind;

    public xf(VodController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.stepPlayTimeBackward(kind == 0 ? "st" : "et");
        return true;
    }
}
