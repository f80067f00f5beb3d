/*
 * Dispatches messages on a looper to one of five handlers chosen by messageType, which is fixed at
 * construction, while owner supplies the object each handler acts on and must have the type that
 * handler casts it to. Type 0 applies provisioning and key results that KeyRequestHandler posts as
 * a Pair of request and result. Type 1 finds a session by id in a SessionManager and may restart
 * its license, and type 2 performs queued codec calls for a BufferEnqueuer. Type 3 runs a media
 * session call, and any other type handles dialog clicks and dismissal. Codec failures are stored
 * in the enqueuer's pendingError instead of being thrown on the looper.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import app.drm.ProvisioningManager;
import app.holder.ObjectHolder;

import media.async.BufferEnqueuer;
import media.async.MessageParams;
import media.event.EventInfo;
import media.session.CallerInfo;
import media.util.ArrayUtil;
import media.util.ValueConsumer;

import util.collect.FixedList;
import util.collect.FixedListBuilder;
import util.collect.FixedListIterator;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class DrmMessageHandler extends Handler {
    /**
     * Public and mutable so it can be assigned after construction; each branch casts it on every
     * message, so it must already hold that branch's expected type when the first message arrives.
     */
    public Object owner;
    public final int messageType;

    /**
     * Type 4 falls to the dialog branch of handleMessage, and the no-argument Handler constructor
     * binds the current thread's looper, so owner has to be set to a WeakReference afterwards.
     */
    public DrmMessageHandler() {
        this.messageType = 4;
    }

    /**
     * Performs one codec operation chosen by message.what on the BufferEnqueuer owner. Failures
     * are not thrown: a RuntimeException is recorded in pendingError. After either buffer case,
     * the MessageParams object is handed to BufferEnqueuer.recycle even when the codec call
     * failed.
     */
    private final void processInputMessage(Message message) {
        BufferEnqueuer enqueuer = (BufferEnqueuer)this.owner;
        // Throws NullPointerException here if owner is null, before any message-specific work.
        enqueuer.getClass();
        MessageParams params = null;
        switch (message.what) {
            case 1:
                params = (MessageParams) message.obj;
                int index = params.index;
                int offset = params.offset;
                int size = params.size;
                long presentationTimeUs = params.presentationTimeUs;
                int flags = params.flags;
                try {
                    enqueuer.codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
                } catch (RuntimeException e) {
                    AtomicReference pendingError = enqueuer.pendingError;
                    // Stores e only if no error is recorded yet: the loop ends once the
                    // compare-and-set succeeds or another thread has filled the slot, so the
                    // earliest error is kept and later ones are dropped.
                    while (!pendingError.compareAndSet(null, e) && pendingError.get() == null) {
                    }
                }
                break;
            case 2:
                params = (MessageParams) message.obj;
                int secureIndex = params.index;
                int secureOffset = params.offset;
                MediaCodec.CryptoInfo cryptoInfo = params.cryptoInfo;
                long securePresentationTimeUs = params.presentationTimeUs;
                int secureFlags = params.flags;
                try {
                    // On API 31 and above, unless syncWorkaround is set, the secure queue call
                    // runs without the shared lock; the break still reaches the recycle step after
                    // the switch.
                    if (Build.VERSION.SDK_INT >= 31 && !enqueuer.syncWorkaround) {
                        enqueuer.codec.queueSecureInputBuffer(secureIndex, secureOffset, cryptoInfo, securePresentationTimeUs, secureFlags);
                        break;
                    }
                    // Otherwise the call is serialized on the static BufferEnqueuer.LOCK, so
                    // secure queueing from every enqueuer that takes this path runs one call at a
                    // time.
                    synchronized (BufferEnqueuer.LOCK) {
                        enqueuer.codec.queueSecureInputBuffer(secureIndex, secureOffset, cryptoInfo, securePresentationTimeUs, secureFlags);
                    }
                } catch (RuntimeException e) {
                    AtomicReference pendingError = enqueuer.pendingError;
                    while (!pendingError.compareAndSet(null, e) && pendingError.get() == null) {
                    }
                }
                break;
            case 3:
                // Carries no MessageParams, so params stays null and nothing is recycled.
                enqueuer.openSignal.open();
                break;
            case 4:
                Bundle bundle = (Bundle) message.obj;
                try {
                    enqueuer.codec.setParameters(bundle);
                } catch (RuntimeException e) {
                    AtomicReference pendingError = enqueuer.pendingError;
                    while (!pendingError.compareAndSet(null, e) && pendingError.get() == null) {
                    }
                }
                break;
            default:
                // An unrecognized what is recorded as an IllegalStateException whose message is
                // that value, e.g. what 7 gives the message "7", under the same earliest-error
                // rule.
                AtomicReference errorRef = enqueuer.pendingError;
                IllegalStateException unknownMessage = new IllegalStateException(String.valueOf(message.what));
                while (!errorRef.compareAndSet(null, unknownMessage) && errorRef.get() == null) {
                }
                break;
        }
        if (params != null) {
            BufferEnqueuer.recycle(params);
        }
    }

    /**
     * The looper decides which thread runs handleMessage, and messageType selects the branch for
     * the handler's whole lifetime.
     */
    public DrmMessageHandler(Object owner, Looper looper, int messageType) {
        super(looper);
        this.messageType = messageType;
        this.owner = owner;
    }

    /**
     * Acts only on what 1. The controller, the owner and its e field are read together under the
     * lock on owner.a; the call goes ahead only when both values are non-null and controller.b()
     * returns this same owner, otherwise the message is dropped.
     */
    private final void handleMediaSessionMessage(Message message) {
        if (message.what != 1) {
            return;
        }
        android.support.v4.media.session.l_2 controller;
        android.support.v4.media.session.j_2 callback;
        DrmMessageHandler drmMessageHandler;
        synchronized (((android.support.v4.media.session.j_2)this.owner).a) {
            controller = (android.support.v4.media.session.l_2) ((android.support.v4.media.session.j_2)this.owner).d.get();
            callback = (android.support.v4.media.session.j_2)this.owner;
            drmMessageHandler = callback.e;
        }
        if (controller == null || callback != controller.b() || drmMessageHandler == null) {
            return;
        }
        // The message's CallerInfo is passed to controller.g before the call on owner, and null is
        // passed after it, bracketing that call.
        controller.g((CallerInfo) message.obj);
        ((android.support.v4.media.session.j_2)this.owner).a(controller, drmMessageHandler);
        controller.g(null);
    }

    @Override
    public final void handleMessage(Message message) {
        // Branches on messageType rather than message.what; each branch then interprets
        // message.what in its own way.
        switch (this.messageType) {
            case 0:
                // Type 0 expects obj to be a Pair of the request that was sent and either its
                // response or the Throwable it raised; what 1 is provisioning and what 2 a key
                // request, matching what KeyRequestHandler posts.
                Pair pair = (Pair) message.obj;
                Object key = pair.first;
                Object value = pair.second;
                switch (message.what) {
                    case 1:
                        ButtonHolder buttonHolder = (ButtonHolder)this.owner;
                        // Identity comparison with provisionRequest drops results for a request
                        // that has since been replaced or cleared; the result applies only in
                        // state 2 or while isOpen() holds.
                        if (key == buttonHolder.provisionRequest && (buttonHolder.state == 2 || buttonHolder.isOpen())) {
                            buttonHolder.provisionRequest = null;
                            ProvisioningManager manager = buttonHolder.provisioning;
                            if (!(value instanceof Exception)) {
                                try {
                                    buttonHolder.drm.provideProvisionResponse(((DrmResponse) value).data);
                                } catch (Exception e) {
                                    // A failure while applying the response is reported with true,
                                    // whereas an error returned by the request itself is reported
                                    // with false.
                                    manager.onProvisionError(e, true);
                                    return;
                                }
                                manager.provisioningSession = null;
                                HashSet waitingSessions = (HashSet) manager.waitingSessions;
                                // The waiting set is copied before it is cleared so the loop walks
                                // a fixed snapshot; each session that reopens successfully then
                                // requests its license with true.
                                FixedList sessions = FixedList.copyOf(waitingSessions);
                                waitingSessions.clear();
                                FixedListIterator listIterator = sessions.listIterator(0);
                                while (listIterator.hasNext()) {
                                    ButtonHolder buttonHolder2 = (ButtonHolder) listIterator.next();
                                    if (buttonHolder2.openInternal()) {
                                        buttonHolder2.doLicense(true);
                                    }
                                }
                            } else {
                                manager.onProvisionError((Exception) value, false);
                            }
                        }
                        break;
                    case 2:
                        ButtonHolder buttonHolder3 = (ButtonHolder)this.owner;
                        // Same stale-request check, this time against keyRequest; key results also
                        // require isOpen().
                        if (key == buttonHolder3.keyRequest && buttonHolder3.isOpen()) {
                            buttonHolder3.keyRequest = null;
                            EventInfo eventInfo;
                            // Under lock the load-event builder is finished and eventHolder
                            // cleared, so later additions from KeyRequestHandler, which skip a
                            // null holder, record nothing more for this request.
                            synchronized (buttonHolder3.lock) {
                                ObjectHolder holder = buttonHolder3.eventHolder;
                                holder.getClass();
                                eventInfo = new EventInfo(3);
                                ((FixedListBuilder) holder.value).build();
                                buttonHolder3.eventHolder = null;
                            }
                            if (!(value instanceof Exception) && !(value instanceof NoSuchMethodError)) {
                                Throwable error;
                                try {
                                    byte[] response = ((DrmResponse) value).data;
                                    ValueConsumer event;
                                    // In mode 3 the response is applied against offlineKeySetId
                                    // instead of sessionId, and state is left unchanged.
                                    if (buttonHolder3.mode == 3) {
                                        DrmProvider drm = buttonHolder3.drm;
                                        byte[] keySetId = buttonHolder3.offlineKeySetId;
                                        int sdkInt = ArrayUtil.SDK_INT;
                                        drm.provideKeyResponse(keySetId, response);
                                        event = new DispatchAction(0);
                                    } else {
                                        byte[] keySetBytes = buttonHolder3.drm.provideKeyResponse(buttonHolder3.sessionId, response);
                                        int mode = buttonHolder3.mode;
                                        // The returned key set id is kept only when it is
                                        // non-empty and the mode is 2, or the mode is 0 with an
                                        // offline id already stored; mode 0 with offlineKeySetId
                                        // null leaves it null.
                                        if ((mode == 2 || (mode == 0 && buttonHolder3.offlineKeySetId != null)) && keySetBytes != null && keySetBytes.length != 0) {
                                            buttonHolder3.offlineKeySetId = keySetBytes;
                                        }
                                        // State 4 is set only on this path, and the type-1 branch
                                        // requires it before relicensing a session.
                                        buttonHolder3.state = 4;
                                        event = new ProxyCallback(0, eventInfo);
                                    }
                                    // A ProxyCallback of kind 0 passes eventInfo to dispatch on
                                    // each DrmEventDispatcher it receives.
                                    buttonHolder3.dispatchEvent(event);
                                    return;
                                } catch (Exception e) {
                                    error = e;
                                } catch (NoSuchMethodError e) {
                                    error = e;
                                }
                                buttonHolder3.onKeysError(true, error);
                            } else {
                                // The request thread handed back an Exception or NoSuchMethodError
                                // instead of a response, so it is reported as a request failure.
                                buttonHolder3.onKeysError(false, (Throwable) value);
                            }
                        }
                        break;
                }
                return;
            case 1:
                // Type 1 treats obj as a session id; a null id is ignored.
                byte[] targetId = (byte[]) message.obj;
                if (targetId != null) {
                    Iterator iterator = ((SessionManager)this.owner).sessions.iterator();
                    ButtonHolder match;
                    // Walks the sessions until one has an equal id by content, calling checkThread
                    // on each one visited; with no match it returns without acting.
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }
                        match = (ButtonHolder) iterator.next();
                        match.checkThread();
                    } while (!Arrays.equals(match.sessionId, targetId));
                    // Only what 2 on a mode-0 session in state 4 triggers doLicense(false); every
                    // other combination is ignored.
                    if (message.what != 2 || match.mode != 0 || match.state != 4) {
                        return;
                    }
                    int sdkLevel = ArrayUtil.SDK_INT;
                    match.doLicense(false);
                }
                return;
            case 2:
                processInputMessage(message);
                return;
            case 3:
                this.handleMediaSessionMessage(message);
                return;
            default:
                // The values -1, -2 and -3 are DialogInterface button ids, forwarded to the
                // listener in obj along with the dialog read from the WeakReference owner, which
                // is null once that dialog has been collected.
                if (message.what == -3 || message.what == -2 || message.what == -1) {
                    ((DialogInterface.OnClickListener)message.obj).onClick((DialogInterface) ((WeakReference)this.owner).get(), message.what);
                } else if (message.what == 1) {
                    ((DialogInterface)message.obj).dismiss();
                }
                return;
        }
    }
}
