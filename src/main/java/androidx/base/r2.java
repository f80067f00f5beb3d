package androidx.base;

import android.view.View;

/**
 * View end actions. Kind 3: the fade-out finished, so the view leaves the layout (GONE).
 */
public final class r2 implements Runnable {
    public final View view;
    public final int kind;

    public r2(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) view.setVisibility(View.GONE);
    }
}
