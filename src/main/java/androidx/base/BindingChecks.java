package androidx.base;

/**
 * The view bindings' failure helper: a required view (or the root) was not found.
 * f3, Preconditions and Errors are other names the bindings use for it.
 */
public final class BindingChecks {
    private BindingChecks() {
    }

    /** Always throws: message is "Missing required view with ID: pkg:id/name" or the null argument's name. */
    public static void fail(String message) {
        throw new NullPointerException(message);
    }
}
