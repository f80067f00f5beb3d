package event;

/**
 * Text a phone sent to the app's HTTP server (/action), posted on the EventBus. The open input
 * dialogs read it under the names they use (text, message, url, value).
 */
public class ServerEvent {
    public static final int SEARCH = 1;
    public static final int PUSH = 2;
    /** Text for the open config, proxy or input dialog. */
    public static final int SETTING = 3;
    /** A host for the open host-entry dialog. */
    public static final int HOST = 4;

    public final int type;
    public final int kind;
    public final String text;
    public final String message;
    public final String url;
    public final String value;

    public ServerEvent(int type, String text) {
        this.type = type;
        this.kind = type;
        this.text = text;
        this.message = text;
        this.url = text;
        this.value = text;
    }
}
