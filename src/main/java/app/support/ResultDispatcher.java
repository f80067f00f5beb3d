/*
 * Delivers a FontResult in one of two ways chosen by kind: kind 0 forwards it to a single
 * CallbackRelay, and any other kind passes it to every callback listed under a key in
 * FontLoader.pendingRequests.
 */
package app.support;

import callback.ValueCallback;

import androidx.collection.SimpleArrayMap;

import relay.CallbackRelay;

import java.util.ArrayList;

public final class ResultDispatcher implements ValueCallback {
    public final int kind;
    public final Object target;
    public ResultDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onValue(Object o) {
        int kind = this.kind;
        FontResult result = (FontResult)o;
        switch(kind) {
            case 0: {
                // A null result is delivered as FontResult(-3), so the relay never receives null.
                FontResult delivered = result == null ? new FontResult(-3) : result;
                ((CallbackRelay)this.target).deliver(delivered);
                return;
            }
            default: {
                Object object = FontLoader.lock;
                ArrayList callbacks;
                // The list is taken and its entry removed under FontLoader.lock, and the callbacks
                // run after the lock is released; a second delivery for the same key finds no
                // entry and returns.
                synchronized(object) {
                    SimpleArrayMap pendingMap = FontLoader.pendingRequests;
                    callbacks = (ArrayList)pendingMap.getOrDefault(((String)this.target), null);
                    if(callbacks == null) {
                        return;
                    }
                    pendingMap.remove(((String)this.target));
                }

                for(int i = 0; i < callbacks.size(); ++i) {
                    ((ValueCallback)callbacks.get(i)).onValue(result);
                }

                return;
            }
        }
    }
}
