/*
 * Packs many small, unrelated jobs into one Runnable, with the job chosen by an integer kind fixed
 * at construction and with payload and target holding the two objects that job needs. run()
 * switches on kind. The jobs are: completing a future into a success or failure callback,
 * reflective activity stopping, lifecycle cleanup, repeated animation settling, font delivery,
 * event dispatch, guarded worker execution, advancing a staged exchange and, for any other kind, a
 * blocking ADB packet-reading loop. Each branch casts payload and target without checks, so
 * objects of the wrong types for a kind fail only when run() executes, with ClassCastException.
 * toString() gives a custom description only for kind 0.
 */
package app.tasks;

import android.app.Application;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import app.action.FontTarget;
import app.adb.AdbConnection;
import app.adb.AdbKey;
import app.adb.AdbProtocol;
import app.adb.AdbStream;
import app.callback.ValueCallback;
import app.concurrent.FutureResults;
import app.danmaku.SpiderLoader;
import app.eventbus.EventBus;
import app.eventbus.PendingEvent;
import app.executor.WorkerFactory;
import app.font.FontLoader;
import app.futures.FailureAware;
import app.io.Stage;
import app.log.EventLogger;
import app.packet.AdbPacket;
import app.recreate.ActivityRecreation;
import app.recreate.RecreationCallbacks;
import app.util.CursorUtil;
import app.view.ViewSupport;
import app.widget.DragHelper;
import app.wrapper.ControllerWrapper;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.crypto.Cipher;

/**
 * Small task whose behaviour is selected by {@code kind}.
 */
public final class GenerationTask implements Runnable {

    /**
     * Selects the branch of run(). Values 0 through 9 have their own cases, and any other value
     * runs the ADB reader loop.
     */
    public final int kind;
    /**
     * What payload and target must hold depends entirely on kind. A mismatch shows up only as a
     * ClassCastException inside run().
     */
    public final Object payload;
    public final Object target;

    /**
     * Builds a kind 7 task around its own fresh ControllerWrapper, so each run polls that wrapper
     * for one PendingEvent and hands it to the bus.
     */
    public GenerationTask(EventBus eventBus) {
        this.kind = 7;
        this.payload = eventBus;
        this.target = new ControllerWrapper(2, false);
    }

    public GenerationTask(Object payload, Object task, int kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = task;
    }

    public GenerationTask(SwipeDismissBehavior swipeDismissBehavior, View child, boolean draggable) {
        this.kind = 4;
        this.payload = swipeDismissBehavior;
        this.target = child;
    }

    /**
     * Takes target before payload, the reverse of the four-argument constructor, so callers must
     * match the argument order of the overload they call.
     */
    public GenerationTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Reports a finished future to the callback. A failure known up front wins;
                // otherwise the done value, or the cause of a failed get, is delivered.
                Future future = (Future) this.target;
                IncludeSideBarBinding sideBarBinding = (IncludeSideBarBinding) this.payload;
                // FailureAware futures can expose their failure without calling get, which skips
                // the exception path. A null failure falls back to reading the result.
                if (future instanceof FailureAware) {
                    Throwable failure = ((FailureAware) future).getFailure();
                    if (failure != null) {
                        sideBarBinding.onFailure(failure);
                        break;
                    }
                }
                Object result;
                try {
                    // Calling this on an unfinished future is a misuse. The IllegalStateException
                    // thrown here is caught below and reported through onFailure rather than
                    // thrown to the caller.
                    if (!future.isDone()) {
                        throw new IllegalStateException(CursorUtil.format("Future was expected to be done: %s", future));
                    }
                    result = FutureResults.getDone(future);
                } catch (ExecutionException e) {
                    // ExecutionException is only a wrapper, so the callback receives the real
                    // cause.
                    sideBarBinding.onFailure(e.getCause());
                    break;
                } catch (Throwable t) {
                    sideBarBinding.onFailure(t);
                    break;
                }
                // onSuccess runs outside the try, so an exception it throws propagates out of
                // run() instead of being reported as a second onFailure.
                sideBarBinding.onSuccess(result);
                break;
            }

            case 1: {
                ((RecreationCallbacks) this.target).activity = this.payload;
                break;
            }

            case 2: {
                ((Application) this.target).unregisterActivityLifecycleCallbacks((RecreationCallbacks) this.payload);
                break;
            }

            case 3: {
                Object activity = this.payload;
                Object activityThread = this.target;
                try {
                    Method method = ActivityRecreation.performStopWithReason;
                    // A null method means the reason-taking variant was not resolved, so the
                    // two-argument performStop is used instead.
                    if (method != null) {
                        method.invoke(activityThread, activity, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ActivityRecreation.performStop.invoke(activityThread, activity, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only an exception of exactly class RuntimeException whose message starts
                    // with "Unable to stop" is rethrown. Subclasses and other messages are
                    // swallowed without logging, and non-runtime throwables are logged below.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable throwable) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", throwable);
                }
                break;
            }

            case 4: {
                SwipeDismissBehavior sdb = (SwipeDismissBehavior) this.payload;
                DragHelper dragHelper = sdb.a;
                // Reposts itself on the next animation frame while the drag helper is still
                // settling. The view therefore moves frame by frame until continueSettling reports
                // false; a null helper stops at once.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    WeakHashMap weakHashMap = ViewSupport.viewMap;
                    ((View) this.target).postOnAnimation(this);
                }
                break;
            }

            case 5: {
                FontTarget customView = (FontTarget) ((FontLoader) this.target).callback;
                // Delivers the loaded Typeface only if a callback is still set; a null callback
                // drops the result silently.
                if (customView != null) {
                    customView.applyTypeface((Typeface) this.payload);
                }
                break;
            }

            case 6: {
                ((ValueCallback) this.target).onValue(this.payload);
                break;
            }

            case 7: {
                ControllerWrapper controllerWrapper = (ControllerWrapper) this.target;
                PendingEvent nextPost = controllerWrapper.poll();
                // Each run consumes exactly one queued PendingEvent, so runs must not outnumber
                // posts. An empty queue is treated as an error and throws.
                if (nextPost == null) {
                    throw new IllegalStateException("No pending post available");
                }
                ((EventBus) this.payload).dispatch(nextPost);
                break;
            }

            case 8: {
                WorkerFactory factory = (WorkerFactory) this.payload;
                // The policy applies to the current thread and stays in force after run returns,
                // so any later network call on this worker thread kills the process.
                if (factory.preventNetworkOperations) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                // Errors from the wrapped runnable go to the factory's handler and are not
                // rethrown, so run() returns normally.
                try {
                    ((Runnable) this.target).run();
                } catch (Throwable th) {
                    factory.uncaughtHandler.handle(th);
                }
                break;
            }

            case 9: {
                org.eclipse.jetty.client.l_2 queue = (org.eclipse.jetty.client.l_2) this.payload;
                org.eclipse.jetty.client.b_2 response = (org.eclipse.jetty.client.b_2) this.target;
                try {
                    Stage exchange = response;
                    // advance until a stage returns itself
                    while (true) {
                        // Example: if the first stage's advance() returns stage B and B.advance()
                        // returns B, the loop makes two calls and stops on B.
                        Stage nextExchange = exchange.advance();
                        if (nextExchange != exchange) {
                            exchange = nextExchange;
                        } else {
                            break;
                        }
                    }

                } catch (IOException e) {
                    // Interrupted I/O is only logged as ignored, while other I/O errors are warned
                    // and passed to queue.d. In both cases control then continues to the final f
                    // call below.
                    if (e instanceof InterruptedIOException) {
                        ((EventLogger) org.eclipse.jetty.client.u_2.l).ignore(e);
                    } else {
                        ((EventLogger) org.eclipse.jetty.client.u_2.l).warn(e);
                        queue.d(e);
                    }
                } catch (Throwable t) {
                    // On any other Throwable, f still runs with the response before the throwable
                    // is rethrown, so f is called exactly once on every path out of this case.
                    try {
                        // f() does not declare IOException but may throw it
                        if (false) {
                            throw (IOException) null;
                        }
                        queue.f(response, true);
                    } catch (IOException closeError) {
                        ((EventLogger) org.eclipse.jetty.client.u_2.l).warn(closeError);
                    }

                    throw t;
                }

                // Both normal completion and a handled I/O error end here.
                try {
                    // The unreachable throw lets the compiler accept the IOException catch around
                    // f.
                    if (false) {
                        throw (IOException) null;
                    }
                    queue.f(response, true);
                } catch (IOException e) {
                    ((EventLogger) org.eclipse.jetty.client.u_2.l).warn(e);
                }
                break;

            }

            // Any kind other than 0 to 9 lands here. Both payload and target must be AdbConnection
            // objects: packets are read from payload's input, and connection state is kept on
            // both.
            default: {
                // Reads and handles packets until the reader thread is interrupted or handling
                // fails. Every handled packet continues the loop, so the break below is reached
                // only after an exception.
                while (!((AdbConnection) this.payload).readThread.isInterrupted()) {
                    try {
                        AdbPacket message = AdbPacket.read(((AdbConnection) this.payload).input);
                        byte[] defaultPayload = AdbProtocol.defaultPayload;

                        // magic must be the inverted command; the payload checksum is the sum of its unsigned bytes
                        boolean valid = message.command == ~message.magic;
                        // A packet with zero payload length skips the sum, so only the magic check
                        // applies to it.
                        if (valid && message.payloadLength != 0) {
                            int sum = 0;
                            for (byte b : message.payload) {
                                // Bytes are masked to 0..255 before adding. For payload {0xFF,
                                // 0x01} the sum is 255 + 1 = 256, whereas signed addition would
                                // give -1 + 1 = 0.
                                sum += b & 0xFF;
                            }
                            valid = sum == message.checksum;
                        }
                        // A failed check throws, and the catch below records it as the connection
                        // failure and ends the loop.
                        if (!valid) {
                            throw new IOException("Invalid ADB packet");
                        }

                        switch (message.command) {
                            case 1163086915: // CLSE
                            case 1163154007: // WRTE
                            case 1497451343: { // OKAY
                                // Stream packets that arrive before CNXN has set connected are
                                // dropped.
                                if (!((AdbConnection) this.target).connected) {
                                    continue;
                                }
                                // arg1 selects the local stream. An unknown id is ignored rather
                                // than failing the connection.
                                AdbStream stream = (AdbStream) ((AdbConnection) this.payload).streams.get(message.arg1);
                                if (stream == null) {
                                    continue;
                                }
                                // Each branch ends in continue, so control never falls through
                                // into the AUTH case.
                                synchronized (stream) {
                                    int command = message.command;
                                    // OKAY records the remote id from arg0 and marks the stream
                                    // ready, waking threads that wait on the stream's monitor.
                                    if (command == 1497451343) {
                                        stream.remoteId = message.arg0;
                                        stream.ready.set(true);
                                        stream.notifyAll();
                                    } else if (command == 1163154007) {
                                        // WRTE queues the received data and then acknowledges it.
                                        stream.addPayload(message.payload);
                                        stream.acknowledge();
                                    } else if (command == 1163086915) {
                                        ((AdbConnection) this.target).streams.remove(Integer.valueOf(message.arg1));
                                        // The stream is unregistered before closing, so a later
                                        // packet with the same id is ignored by the null check
                                        // above.
                                        stream.close(true);
                                    }
                                    continue;
                                }
                            }

                            case 1213486401: { // AUTH
                                // Only AUTH packets whose arg0 is 1 get a reply; other AUTH
                                // packets are skipped.
                                if (message.arg0 == 1) {
                                    AdbConnection connection = (AdbConnection) this.target;
                                    byte[] data;
                                    if (connection.signatureSent) {
                                        // If publicKeyOffered is already set, authRejected is set
                                        // and the thrown RuntimeException ends the loop, recorded
                                        // as an "ADB connection failed" IOException.
                                        if (((AdbConnection) this.payload).publicKeyOffered) {
                                            ((AdbConnection) this.payload).authRejected = true;
                                            throw new RuntimeException();
                                        }
                                        data = AdbProtocol.buildMessage(1213486401, ((AdbConnection) this.target).key.publicKeyBytes(), 3, 0);
                                    } else {
                                        AdbKey key = connection.key;
                                        byte[] token = message.payload;
                                        // getClass() fails fast with NullPointerException when the
                                        // connection has no key.
                                        key.getClass();
                                        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
                                        cipher.init(1, key.keyPair.getPrivate());
                                        // The padding bytes pass through the cipher ahead of the
                                        // token, so the reply covers the padding followed by the
                                        // token, computed with raw RSA and the private key.
                                        cipher.update(AdbKey.signaturePadding);
                                        data = AdbProtocol.buildMessage(1213486401, cipher.doFinal(token), 2, 0);
                                        ((AdbConnection) this.target).signatureSent = true;
                                    }

                                    OutputStream output = ((AdbConnection) this.target).output;
                                    // Writing and flushing under the output's monitor keeps this
                                    // reply from interleaving with frames that other threads write
                                    // to the same stream.
                                    synchronized (output) {
                                        ((AdbConnection) this.target).output.write(data);
                                        ((AdbConnection) this.target).output.flush();
                                    }
                                }
                                continue;
                            }

                            case 1314410051: { // CNXN
                                AdbConnection connection = (AdbConnection) this.target;
                                // Setting connected and notifying under the connection's monitor
                                // wakes threads blocked on the handshake. From then on, stream
                                // packets are accepted.
                                synchronized (connection) {
                                    ((AdbConnection) this.target).getClass();
                                    ((AdbConnection) this.target).connected = true;
                                    ((AdbConnection) this.target).notifyAll();
                                    continue;
                                }
                            }

                            default:
                                // Any other command ends the loop, with this IOException recorded
                                // as the failure.
                                throw new IOException("Unsupported ADB transport; use traditional TCP debugging");
                        }
                    } catch (Exception ex) {
                        ((AdbConnection) this.payload).failure =
                                ex instanceof IOException ? (IOException) ex : new IOException("ADB connection failed", ex);
                    }
                    break;
                }

                // After the loop, the connection is marked disconnected and inactive and is shut
                // down. Waiters on the target are then woken so they see the closed state instead
                // of blocking.
                synchronized ((AdbConnection) this.target) {
                    ((AdbConnection) this.payload).connected = false;
                    ((AdbConnection) this.target).active = false;
                    ((AdbConnection) this.payload).shutdown();
                    ((AdbConnection) this.target).notifyAll();
                }
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Only kind 0 gets a custom description: a SpiderLoader named after this class, with one
        // appended ControllerWrapper node holding the callback. All other kinds use
        // Object.toString.
        switch (this.kind) {
            default:
                return super.toString();
            case 0:
                SpiderLoader spiderLoader = new SpiderLoader(GenerationTask.class.getSimpleName(), 23);
                ControllerWrapper controllerWrapper = new ControllerWrapper(20, false);
                ((ControllerWrapper) spiderLoader.tail).next = controllerWrapper;
                // The new node is linked after the current tail and then becomes the tail.
                spiderLoader.tail = controllerWrapper;
                controllerWrapper.value = (IncludeSideBarBinding) this.payload;
                return spiderLoader.toString();
        }
    }

}
