/*
 * Acts as a dynamic-proxy handler: a call to a method named onImageAvailable posts a RunnableTask
 * carrying args[1] as a Bitmap, and every call returns null.
 */
package app.settings;

import android.graphics.Bitmap;

import app.dispatch.RunnableTask;
import com.github.tvbox.osc.player.exo.CustomExoView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ImageAvailableHandler implements InvocationHandler {
    public final FullscreenPlayerFragment player;

    public ImageAvailableHandler(CustomExoView customExoView) {
        this.player = customExoView;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        FullscreenPlayerFragment player = this.player;
        if (method.getName().equals("onImageAvailable")) {
            // Posting moves the work onto the player's handler thread instead of running it on the
            // calling thread.
            player.handler.post(new RunnableTask((CustomExoView) player, (Bitmap) args[1], 5));
            return null;
        }
        return null;
    }
}
