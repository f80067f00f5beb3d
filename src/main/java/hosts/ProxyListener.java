package hosts;

/**
 * The screen behind the proxy dialog; the dialog's save button reloads the config through it.
 */
public interface ProxyListener {
}
