package event;

import org.greenrobot.eventbus.EventBus;

/**
 * A player state change posted on the EventBus for the playing screen: type says what happened
 * (4 ends playback after a stall or timeout), arg and extra carry its numbers, msg an error text.
 */
public class PlayerEvent {
    public static final int ERROR = 3;

    public final int type;
    public final int arg;
    public final int extra;
    public String msg;

    public PlayerEvent(int type, int arg, int extra) {
        this.type = type;
        this.arg = arg;
        this.extra = extra;
    }

    /** Posts an error event carrying msg. */
    public static void error(String msg) {
        PlayerEvent event = new PlayerEvent(ERROR, 0, -1);
        event.msg = msg;
        EventBus.getDefault().post(event);
    }
}
