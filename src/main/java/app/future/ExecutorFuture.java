/*
 * A Future type that also takes a Runnable paired with an Executor through executeOn.
 */
package app.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutorFuture<V> extends Future<V> {
    
	// executor -> 执行器
	void executeOn(Runnable runnable, Executor executor);
}
