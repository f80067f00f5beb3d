package event;

import org.greenrobot.eventbus.EventBus;

/**
 * A player state change posted on the EventBus for the playing screen: type says what happened,
 * arg and extra carry its numbers, msg an error text.
 */
public class PlayerEvent {
    /** Preparing a URL (or resolving it through a parse). */
    public static final int PREPARE = 1;
    /** Nothing to play: the video has no line. */
    public static final int EMPTY = 2;
    public static final int ERROR = 3;
    /** Playback was stopped after a stall or a start timeout. */
    public static final int STOP = 4;
    public static final int READY = 5;
    public static final int ENDED = 6;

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
