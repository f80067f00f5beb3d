/*
 * Flushes pending flags to listeners: the dialog's two fields are read as the iteration-finished
 * event and the listener set, and each live entry with pending flags has them built, reset and
 * passed on.
 */
package handlers;

import android.os.Handler;
import android.os.Message;

import androidx.media3.common.FlagSet;
import androidx.media3.common.util.ListenerSet;

import com.github.tvbox.osc.ui.dialog.SourceStatusDialog;

import java.util.concurrent.CopyOnWriteArraySet;

import listeners.ListenerEntry;

/**
 * Kind 1: the iteration-finished message of SourceStatusDialog's listener set. Each listener with
 * pending flags gets them once, and the flags start over.
 */
public final class HandlerCallback implements Handler.Callback {
    public final int kind;
    public final SourceStatusDialog set;

    public HandlerCallback(int kind, SourceStatusDialog set) {
        this.kind = kind;
        this.set = set;
    }

    @Override
    public boolean handleMessage(Message msg) {
        ListenerSet.IterationFinishedEvent event = (ListenerSet.IterationFinishedEvent) set.bindingOrEvent;
        for (ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) set.dialogOrListeners) {
            if (entry.released || !entry.pending) continue;
            FlagSet flags = entry.flagsBuilder.build();
            // The builder is replaced before invoke, so flags added during the callback wait for
            // the next message.
            entry.flagsBuilder = new FlagSet.Builder();
            entry.pending = false;
            event.invoke(entry.listener, flags);
        }
        // True tells the Handler the message is consumed.
        return true;
    }
}
