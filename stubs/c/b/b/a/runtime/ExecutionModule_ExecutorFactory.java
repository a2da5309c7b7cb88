// Stand-in for the transport library's executor provider: each get() makes an executor that runs
// tasks in order on one background thread.
package c.b.b.a.runtime;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import javax.inject.Provider;

final class ExecutionModule_ExecutorFactory {
  private ExecutionModule_ExecutorFactory() {
  }

  static Provider<Executor> create() {
    // The library's executor also catches and logs task exceptions.
    return () -> Executors.newSingleThreadExecutor(task -> {
      Thread thread = new Thread(task, "transport");
      thread.setDaemon(true);
      return thread;
    });
  }
}
