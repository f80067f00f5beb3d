/*
 * Runs the completion callback at most once; b records whether d has already fired.
 */
package androidx.fragment.app;

/** SpecialEffectsInfo：一个操作的动画特效；d() 标记特效完成，只通知一次。 */
public final class f_2 {
    final Runnable a;
    boolean b;

    public f_2(Runnable onComplete) {
        a = onComplete;
    }

    /** completeSpecialEffect */
    public void d() {
        if (!b) {
            b = true;
            a.run();
        }
    }
}
