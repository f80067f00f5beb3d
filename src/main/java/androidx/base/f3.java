package androidx.base;

/** Another name of the view bindings' failure helper: see BindingChecks. */
public final class f3 {
    private f3() {
    }

    public static void g(String message) {
        BindingChecks.fail(message);
    }
}
