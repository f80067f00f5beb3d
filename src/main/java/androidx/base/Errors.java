package androidx.base;

/** Another name of the view bindings' failure helper: see BindingChecks. */
public final class Errors {
    private Errors() {
    }

    public static void fail(String message) {
        BindingChecks.fail(message);
    }
}
