package androidx.fragment.app;

/** FragmentStateManager：管理一个 fragment 的状态，c 为该 fragment。 */
public final class U_2 {
    public final u_2 c;

    public U_2(u_2 fragment) {
        c = fragment;
    }
}
