package androidx.fragment.app;

/** SpecialEffectsController.Operation：一次 fragment 视图状态变更（此处只被记入日志）。 */
public class a0_2 {
}
