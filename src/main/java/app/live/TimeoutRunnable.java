/*
 * Waits a limited time for one submitted Callable and hands its Result, or an error Result built
 * from the failure, to a LiveData through MainThreadTask on the main thread. It runs on one thread
 * of the request's two-thread pool and submits the real task to the other. It checks
 * SiteViewModel.isStale before submitting, after the result arrives and after a failure, so a
 * request overtaken by a newer one is dropped at each of these points.
 */
package app.live;

import androidx.lifecycle.MutableLiveData;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Result;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import exception.SiteException;

// 在线程池中提交任务，并调用 flag.get(timeoutMs, TimeUnit.MILLISECONDS) 等待结果：
//   • 成功 → 请求未过期时把结果（为 null 时用空结果）回传给主线程
//   • 超时或其他异常 → flag.cancel(true) 取消任务
//   • InterruptedException 或请求已过期 → 直接返回，不更新 LiveData
//   • 其余情况 → verbose 模式下回传含完整堆栈的 Result.error()，
//     否则只有 SiteException 回传其消息，其他异常回传空结果
final class TimeoutRunnable implements Runnable {

    public final SiteViewModel viewModel;
    public final ExecutorService executor;
    public final int requestId;
    public final Callable task;
    public final int timeoutMs;
    public final MutableLiveData liveData;
    public final boolean verbose;

    public TimeoutRunnable(SiteViewModel vm, ExecutorService executor, int requestId, Callable task,
                    int timeoutMs, MutableLiveData liveData, boolean verbose) {
        this.viewModel = vm;
        this.executor = executor;
        this.requestId = requestId;
        this.task = task;
        this.timeoutMs = timeoutMs;
        this.liveData = liveData;
        this.verbose = verbose;
    }

    @Override
    public final void run() {
        ExecutorService executor = this.executor;
        int requestId = this.requestId;
        Callable task = this.task;
        int timeoutMs = this.timeoutMs;
        MutableLiveData liveData = this.liveData;
        SiteViewModel viewModel = this.viewModel;

        Future<Result> flag = null;
        try {
            // Skips the work if a newer request replaced this one before the runnable started.
            if (viewModel.isStale(executor, requestId)) {
                return;
            }
            flag = executor.submit(task);
            // Blocks for at most timeoutMs. A timeout, an interrupt or a failure inside the task
            // all land in the catch below, and a task failure arrives wrapped in an
            // ExecutionException.
            Result result = flag.get(timeoutMs, TimeUnit.MILLISECONDS);
            if (viewModel.isStale(executor, requestId)) {
                return;
            }
            // A null from the task becomes an empty result, so observers get an empty result
            // rather than null from this path.
            if (result == null) {
                result = Result.empty();
            }
            App.runOnMainThread(new MainThreadTask(viewModel, executor, requestId, liveData, result));
        } catch (Throwable t) {
            if (flag != null) {
                // cancel(true) asks for the task thread to be interrupted if it is still running,
                // for example after a timeout.
                flag.cancel(true);
            }
            if (t instanceof InterruptedException) {
                return;
            }
            if (viewModel.isStale(executor, requestId)) {
                return;
            }
            // For an ExecutionException this picks the task's own exception; a throwable without a
            // cause, such as a typical TimeoutException, is reported as itself.
            Throwable cause = t.getCause() != null ? (Throwable) t.getCause() : t;
            Result errorResult;
            if (verbose) {
                String msg;
                if (cause == null) {
                    msg = "unknown error";
                } else {
                    StringWriter sw = new StringWriter();
                    cause.printStackTrace(new PrintWriter(sw));
                    msg = sw.toString();
                    // Stack traces are cut to 12000 chars to keep the error message bounded.
                    if (msg.length() > 12000) {
                        msg = msg.substring(0, 12000);
                    }
                }
                errorResult = Result.error(msg);
            } else {
                // Outside verbose mode, only SiteException messages reach the user; every other
                // failure appears as an empty result.
                if (cause instanceof SiteException) {
                    String cleaned = ((SiteException) cause).getMessage();
                    errorResult = Result.error(cleaned);
                } else {
                    errorResult = Result.empty();
                }
            }
            // Posted only after the stale check above, and MainThreadTask checks again when it
            // runs on the main thread.
            App.runOnMainThread(new MainThreadTask(viewModel, executor, requestId, liveData, errorResult));
            cause.printStackTrace();
        }
    }
}
