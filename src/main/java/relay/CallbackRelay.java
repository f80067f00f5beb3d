package relay;

import android.os.Handler;

import androidx.core.provider.FontsContractCompat;

import app.support.FontResult;

/**
 * Hands a font request's outcome to its callback on the callback's handler: the typeface, or the
 * failure code.
 */
public final class CallbackRelay {
    public final FontsContractCompat.FontRequestCallback callback;
    public final Handler handler;

    public CallbackRelay(FontsContractCompat.FontRequestCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public void deliver(FontResult result) {
        if (result.result == 0) {
            handler.post(() -> callback.onTypefaceRetrieved(result.typeface));
        } else {
            handler.post(() -> callback.onTypefaceRequestFailed(result.result));
        }
    }
}
