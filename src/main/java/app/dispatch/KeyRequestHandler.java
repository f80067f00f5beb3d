/*
 * Runs DRM provisioning (what 1) and key (what 2) requests for one ButtonHolder on a background
 * looper, each message carrying a RequestInfo. The outcome, either the response or the exception
 * raised, is posted to the session's responseHandler as a Pair of request and outcome under the
 * same what. A DrmCallbackException may be resent after a delay chosen by the session's retry
 * policy, and release() stops both further retries and result delivery.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;

import app.holder.ObjectHolder;

import media.load.LoadInfoBuilder;
import app.misc.SourceParams;
import media.retry.VerifyState;
import media.util.LogUtil;

import util.collect.FixedListBuilder;

import java.io.IOException;

public final class KeyRequestHandler extends Handler {
    /**
     * Written by release() and read by retryRequest and handleMessage, all under this handler's
     * monitor, so nothing is sent once it is set.
     */
    public boolean released;
    public final ButtonHolder session;

    public KeyRequestHandler(ButtonHolder buttonHolder, Looper looper) {
        super(looper);
        this.session = buttonHolder;
    }

    /**
     * Returns true only when the message has been resent. Example: with allowRetry set, the first
     * failure makes errorCount 1; it must not exceed minRetryCount(3), retryDelayMs then gives the
     * wait, and the attempt's load info is recorded before resending.
     */
    public final boolean retryRequest(Message message, DrmCallbackException exception) {
        RequestInfo requestInfo = (RequestInfo) message.obj;
        if (requestInfo.allowRetry) {
            requestInfo.errorCount++;
            if (requestInfo.errorCount <= this.session.retryPolicy.minRetryCount(3)) {
                LoadInfoBuilder builder = new LoadInfoBuilder(requestInfo.sessionId, exception.dataSpec, SystemClock.elapsedRealtime());
                builder.uri = exception.redirectUri;
                builder.headers = exception.headers;
                builder.elapsedMs = SystemClock.elapsedRealtime() - requestInfo.startTimeMs;
                builder.bytesLoaded = exception.bytesLoaded;
                SourceParams sourceParams = new SourceParams(builder);
                // Non-IO causes are wrapped in RtmpException so the policy always receives an
                // IOException.
                IOException cause = exception.getCause() instanceof IOException ? (IOException) exception.getCause() : new RtmpException(exception.getCause());
                long delayMs = this.session.retryPolicy.retryDelayMs(new VerifyState(cause, requestInfo.errorCount, 6));
                // This sentinel, Long.MIN_VALUE + 1, means the policy allows no retry, so the
                // caller reports the failure.
                if (delayMs == -9223372036854775807L) {
                    return false;
                }
                synchronized (this.session.lock) {
                    ObjectHolder holder = this.session.eventHolder;
                    if (holder != null) {
                        ((FixedListBuilder) holder.value).add(sourceParams);
                    }
                }
                synchronized (this) {
                    if (this.released) {
                        return false;
                    }
                    // Message.obtain copies the message because the looper recycles the one being
                    // handled after handleMessage returns; the copy shares the same RequestInfo,
                    // so errorCount keeps accumulating.
                    sendMessageDelayed(Message.obtain(message), delayMs);
                    return true;
                }
            }
        }
        return false;
    }

    public final synchronized void release() {
        removeCallbacksAndMessages(null);
        this.released = true;
    }

    @Override
    public final void handleMessage(Message message) {
        Object result;
        RequestInfo requestInfo = (RequestInfo) message.obj;
        try {
            int what = message.what;
            if (what != 1) {
                if (what != 2) {
                    // Any other what fails here and, not being a DrmCallbackException, is reported
                    // without retry.
                    throw new RuntimeException();
                }
                ButtonHolder buttonHolder = this.session;
                DrmResponse response = buttonHolder.callback.executeKeyRequest(buttonHolder.uuid, (KeyRequest) requestInfo.request);
                synchronized (this.session.lock) {
                    ObjectHolder holder = this.session.eventHolder;
                    if (holder != null) {
                        SourceParams sourceParams = response.loadInfo;
                        if (sourceParams != null) {
                            LoadInfoBuilder builder = sourceParams.toBuilder();
                            // The load info is tagged with the request id and the time elapsed
                            // since the first attempt before it is appended.
                            builder.loadTaskId = requestInfo.sessionId;
                            builder.elapsedMs = SystemClock.elapsedRealtime() - requestInfo.startTimeMs;
                            SourceParams updatedParams = new SourceParams(builder);
                            ((FixedListBuilder) holder.value).add(updatedParams);
                        }
                    }
                }
                result = response;
            } else {
                result = this.session.callback.executeProvisionRequest((ProvisionRequest) requestInfo.request);
            }
        } catch (DrmCallbackException e) {
            result = e;
            // When a retry is scheduled nothing is posted now; the resent message posts its own
            // result later.
            if (retryRequest(message, e)) {
                return;
            }
        } catch (Exception e) {
            result = e;
            LogUtil.warn("DefaultDrmSession", "Key/provisioning request produced an unexpected exception. Not retrying.", e);
        }
        this.session.retryPolicy.getClass();
        synchronized (this) {
            // Results finishing after release() are dropped rather than delivered.
            if (!this.released) {
                this.session.responseHandler.obtainMessage(message.what, Pair.create(requestInfo.request, result)).sendToTarget();
            }
        }
    }
}
