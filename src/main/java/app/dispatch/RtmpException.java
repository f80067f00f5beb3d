/*
 * IOException type with constructors for a message, a cause, both, or a status code. The int form
 * builds its text with StringHelper.join, and the (String, int) form keeps only the message.
 * KeyRequestHandler uses the cause form to wrap non-IO errors.
 */
package app.dispatch;

import com.github.tvbox.osc.ui.adapter.StringHelper;

import java.io.IOException;

public class RtmpException extends IOException {
    public RtmpException(int code) {
        super(StringHelper.join(code, "RTMP error: "));
    }

    public RtmpException(String message, int code) {
        super(message);
    }

    public RtmpException(Throwable cause) {
        super(cause);
    }

    public RtmpException(int statusCode, IOException cause, String message) {
        super(message + ", status code: " + statusCode, cause);
    }

    public RtmpException(String message) {
        super(message);
    }

    public RtmpException() {
    }

    public RtmpException(String message, Throwable cause) {
        super(message, cause);
    }
}
