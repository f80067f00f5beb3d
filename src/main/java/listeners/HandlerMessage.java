package listeners;

import android.os.Message;

/** A Message until it is sent; recycle() drops the reference once the handler owns it. */
public final class HandlerMessage {
    public Message message;

    public HandlerMessage(Message message) {
        this.message = message;
    }

    public void recycle() {
        message = null;
    }
}
