package callback;

/**
 * A settings screen whose option dialogs report back to it.
 */
public interface SettingCallback {
}
