package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.media3.common.VideoSize;
import stats.StatsCollector;

/**
 * The player's front: its context, the audio session id in use and the handler of the playback
 * thread that takes the player's messages (message 40 sets the audio session id).
 */
public class PlayerCore {

    public final Context context;
    public final Value audioSessionId = new Value(0);
    public final InternalPlayer internalPlayer;
    /** Analytics events of this player. */
    public final StatsCollector stats = new StatsCollector();
    /** The last video frame size the renderer reported. */
    public VideoSize frameSize = VideoSize.UNKNOWN;

    public PlayerCore(Context context, Looper playbackLooper) {
        this.context = context;
        this.internalPlayer = new InternalPlayer(new MessageHandler(new Handler(playbackLooper)));
    }

    /** A value read with current() and replaced with update(). */
    public static final class Value {
        private Object value;

        Value(Object value) {
            this.value = value;
        }

        public Object current() {
            return value;
        }

        public void update(Object value) {
            this.value = value;
        }
    }

    public static final class InternalPlayer {
        public final MessageHandler handler;

        InternalPlayer(MessageHandler handler) {
            this.handler = handler;
        }
    }

    /** Wraps the playback thread's handler; obtainMessage gives a message to send and recycle. */
    public static final class MessageHandler {
        public final Handler target;

        MessageHandler(Handler target) {
            this.target = target;
        }

        public PendingMessage obtainMessage(int what, int arg1, int arg2) {
            return new PendingMessage(target.obtainMessage(what, arg1, arg2));
        }
    }

    public static final class PendingMessage {
        public Message message;

        PendingMessage(Message message) {
            this.message = message;
        }

        /** Drops the reference once the message is queued; the queue recycles the message itself. */
        public void recycle() {
            message = null;
        }
    }

    /** The view, holder or surface the video is shown on. */
    public Object displayTarget;
    /** Listeners of the player's events. */
    public final Listeners listeners = new Listeners();

    public void setOutputSurface(android.view.Surface surface) {
        displayTarget = surface;
    }

    /** Player event listeners; each event goes out with its number. */
    public static final class Listeners {
        public interface Listener {
            void onEvent(int event, Object data);
        }

        public final java.util.concurrent.CopyOnWriteArrayList<Listener> items = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void send(int event, Object data) {
            for (Listener listener : items) listener.onEvent(event, data);
        }
    }
}
