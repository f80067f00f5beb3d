package androidx.fragment.app;

/** SpecialEffectsController.Operation：一次 fragment 视图状态变更（此处只被记入日志）。 */
public class a0_2 {

    /** Set once the operation is cancelled. */
    public boolean cancelled;

    /** Cancels the operation. */
    public void a() {
        cancelled = true;
    }
}
