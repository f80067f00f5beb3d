/*
 * Tunes the default load-error policy. Data types 1 and 7 get at least five retries. An error with
 * a socket exception anywhere in its cause chain stamps a shared static time and gets a short
 * linear back-off; any other error uses the default delay.
 */
package app.player;

import androidx.media3.datasource.HttpDataSource.CleartextNotPermittedException;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Socket 超时/异常检测 + 快速重试策略。
 *
 * 1. 检测 SocketTimeoutException / SocketException 并记录时间戳
 * 2. 使用 250-1000ms 的重试延迟
 * 3. 数据类型 1、7 至少重试 5 次
 */
public final class SocketTimeoutRetryPolicy extends DefaultLoadErrorHandlingPolicy {

    public static volatile long lastSocketErrorTimeMs;

    @Override
    public final int getMinimumLoadableRetryCount(int dataType) {
        int base = super.getMinimumLoadableRetryCount(dataType);
        if (dataType == 1 || dataType == 7) {
            return Math.max(base, 5);
        }
        return base;
    }

    @Override
    public final long getRetryDelayMsFor(LoadErrorInfo info) {
        Throwable exception = (IOException) info.exception;
        if (exception instanceof CleartextNotPermittedException) {
            // The constant is C.TIME_UNSET, which marks the error as fatal, so no retry follows.
            return -9223372036854775807L;
        }

        // Walks the whole cause chain, so a socket error wrapped in another exception still
        // counts.
        while (exception != null) {
            if (exception instanceof SocketTimeoutException
                || exception instanceof SocketException) {
                lastSocketErrorTimeMs = System.currentTimeMillis();
                int attempt = Math.max(0, info.errorCount - 1);
                // errorCount 1 gives 0 ms, 2 gives 250, 3 gives 500, and 5 or more caps at 1000.
                long delay = Math.min(250L * attempt, 1000L);
                return delay;
            }
            exception = exception.getCause();
        }

        return super.getRetryDelayMsFor(info);
    }
}
