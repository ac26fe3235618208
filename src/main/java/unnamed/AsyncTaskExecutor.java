/*
 * Runs TimedTask objects one at a time on one worker thread fed by a BlockingQueue. addTask may be
 * called from any thread, and start launches the worker. The worker skips expired tasks and logs
 * RuntimeExceptions, so one failing task does not end the loop. stop queues null, which ends the
 * worker after the tasks already queued ahead of it.
 */
package unnamed;

public final class AsyncTaskExecutor implements Runnable {
   private static int threadCount = 0;
   private Thread thread;
   private BlockingQueue tasks;

   public AsyncTaskExecutor() {
      this(null);
   }

   public AsyncTaskExecutor(String name) {
      this.tasks = new BlockingQueue();
      if (name == null) {
         // Default names count up across all instances: AsyncTaskExecutor-0, AsyncTaskExecutor-1,
         // and so on.
         name = new StringBuffer().append("AsyncTaskExecutor-").append(threadCount++).toString();
      }

      this.thread = new Thread(this, name);
   }

   public final void start() {
      this.thread.start();
   }

   // a null task tells the worker thread to stop
   public final void stop() {
      Thread theThread = this.thread;
      // Before start, or after the worker has ended, stop does nothing.
      if (theThread != null && theThread.isAlive()) {
         this.tasks.put(null);
      }

   }

   public final void addTask(TimedTask task) {
      Log.debug(new StringBuffer().append("addTask: ").append(task.name).toString());
      this.tasks.put(task);
   }

   public final void run() {
      Log.info("STARTED AsyncTaskExecutor");

      while(true) {
         TimedTask task;
         do {
            if ((task = (TimedTask)this.tasks.take()) == null) {
               Log.info("STOPPED AsyncTaskExecutor");
               return;
            }

            String name = task.name;

            try {
               if (task.isExpired()) {
                  Log.debug(new StringBuffer().append("Task expired: ").append(name).toString());
                  // continue jumps to the do-while condition, which is always true, so the next
                  // task is taken.
                  continue;
               }

               Log.debug(new StringBuffer().append("Execute task: ").append(name).toString());
               task.run();
            } catch (RuntimeException e) {
               Log.error(new StringBuffer().append("Task name:").append(name).toString(), e);
            }
         } while(true);
      }
   }
}
