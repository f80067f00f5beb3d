/*
 * Back-press callback that does nothing with the press, so the back key is swallowed while the
 * callback is enabled. Field a holds the wanted state, and invoking c applies it.
 */
package androidx.fragment.app;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 返回键回调：启用时由它接住返回键（桌面不因返回键退出）。
 * a 为启用状态，改动 a 之后调用 c 使之生效。
 */
public class E_2 extends OnBackPressedCallback {

    public final Activity activity;
    public boolean a;
    public Function0<Unit> c;

    public E_2(Activity activity, boolean enabled) {
        super(enabled);
        this.activity = activity;
        this.a = enabled;
        // c reads a when it runs, not when it is built, so a change to a takes effect only at the
        // next call of c.
        this.c = () -> {
            setEnabled(a);
            return Unit.INSTANCE;
        };
    }

    @Override
    public void handleOnBackPressed() {
    }
}
