package androidx.base;

/** Another name of the view bindings' failure helper: see BindingChecks. */
public final class Preconditions {
    private Preconditions() {
    }

    public static void reportNull(String message) {
        BindingChecks.fail(message);
    }
}
