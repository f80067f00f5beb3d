/*
 * A Future that also accepts an Executor and a Runnable through execute.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutingFuture<V> extends Future<V> {

    void execute(Executor executor, Runnable task);
}
