package event;

/**
 * Text the local HTTP server received from a phone for the input dialog that is open. Type 3
 * carries an address or URL, type 4 a subtitle search value. The dialogs name the type and the
 * text differently, so both are reachable under each name.
 */
public final class ServerEvent {
    public final int type;
    public final int kind;
    public final String message;
    public final String text;
    public final String value;
    public final String url;

    public ServerEvent(int type, String message) {
        this.type = this.kind = type;
        this.message = this.text = this.value = this.url = message;
    }
}
