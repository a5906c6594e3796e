package app.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs tasks one at a time on a lazily started HandlerThread. The thread quits after delayMillis
 * idle, and the next post starts a new one and increments startCount.
 */
public class BackgroundExecutor {

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private final Object lock = new Object();

    /**
     * The hold time determines how long the thread gets
     * kept alive for receiving updates
     */
    private final int delayMillis;
    private final String name;
    private final int priority;
    private int startCount;
    private HandlerThread thread;
    private Handler handler;

    public BackgroundExecutor(String name, int priority, int delayMillis) {
        this.name = name;
        this.priority = priority;
        this.delayMillis = delayMillis;
        this.startCount = 0;
    }

    /**
     * Submit a task to be executed on our looper thread - and
     * open the thread ourselves if there's no open instance
     * around.
     */
    private void post(Runnable runnable) {
        synchronized (lock) {
            // Accept new events and check if
            // the handler has to be started
            if (thread == null) {
                thread = new HandlerThread(name, priority);
                thread.start();
                // Create the handler on the thread's looper
                handler = new Handler(thread.getLooper(), callback);
                startCount++;
            }
            // Message what 1 carries a task and what 0 is the idle quit check. A new task cancels
            // any pending quit check.
            handler.removeMessages(0);
            Message message = handler.obtainMessage(1, runnable);
            handler.sendMessage(message);
        }
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    // Execute the submitted task
                    runTask((Runnable) message.obj);
                    break;
                }
                case 0: {
                    // Try to quit thread.
                    quitIfIdle();
                    break;
                }
            }
            return true;
        }
    };

    void quitIfIdle() {
        synchronized (lock) {
            // Tasks are posted under the same lock, so no task can slip in between this check and
            // the quit.
            if (!handler.hasMessages(1)) {
                // No tasks are pending: stop the thread and
                // drop it, a later task starts a new one.
                thread.quit();
                thread = null;
                handler = null;
            }
        }
    }

    void runTask(Runnable runnable) {
        // Run the executable for this message
        runnable.run();
        // Begin ticking the timeout ticker which is used
        // to determine whether to kill the thread or not.
        synchronized (lock) {
            // Each finished task restarts the idle timer. With delayMillis 5000, the thread quits
            // about 5 s after the last task if nothing new arrives.
            handler.removeMessages(0);
            Message quitMessage = handler.obtainMessage(0);
            handler.sendMessageDelayed(quitMessage, delayMillis);
        }
    }

    /**
     * Submits a background task and calls the callback
     * on the calling thread, passing the result
     * - which results from the call of the given task.
     *
     * @param task      Task to run in the background
     * @param resultCallback Callback receiving the result
     * @param <T>       Generic parameter
     */
    public <T> void submit(Callable<T> task, ResultCallback<T> resultCallback) {
        // The no-argument Handler binds to the calling thread's Looper. submit therefore needs a
        // thread with a Looper, and the callback runs there.
        Handler resultHandler = new Handler();
        post(new Runnable() {
            public void run() {
                T result = null;
                try {
                    // Exceptions are swallowed, so the callback gets null, which cannot be told
                    // apart from a null result.
                    result = task.call();
                } catch (Exception ignored) { }
                final T finalResult = result;
                resultHandler.post(new Runnable() {
                    public void run() {
                        resultCallback.onResult(finalResult);
                    }
                });
            }
        });
    }

    /**
     * Calls a background task on the looper and returns
     * the result once the thread has finished. This will
     * introduce a lock for the thread that runs the code
     * so it has a slight overhead.
     *
     * @param task Task to run
     * @param <T> Result type
     * @return Task result
     *
     * @throws InterruptedException On timeout or interrupt
     */
    public <T> T callWithTimeout(Callable<T> task, int timeoutMs) throws InterruptedException {
        // This local lock shadows the field and only pairs this call with its task.
        ReentrantLock lock = new ReentrantLock();
        Condition ready = lock.newCondition();
        AtomicReference<T> result = new AtomicReference<>();
        AtomicBoolean hasTask = new AtomicBoolean(true);

        post(new Runnable() {
            public void run() {
                try {
                    result.set(task.call());
                } catch (Exception ignored) {
                    // Result is null
                }

                lock.lock();
                try {
                    hasTask.set(false);
                    ready.signal();
                } finally {
                    lock.unlock();
                }
            }
        });

        lock.lock();
        try {
            // The task may finish before this thread takes the lock. Without this check, its
            // signal would be missed and the call would wait out the full timeout.
            if (!hasTask.get()) {
                return result.get();
            }

            // For example, timeoutMs 1500 becomes 1,500,000,000 ns.
            long remaining = TimeUnit.MILLISECONDS.toNanos(timeoutMs);

            do {
                try {
                    // The loop covers spurious wakeups. An interrupt ends the wait unless the
                    // result has come.
                    remaining = ready.awaitNanos(remaining);
                } catch (InterruptedException interrupted) {
                    // We're returning the result if it
                    // is now available normally.
                    if (hasTask.get()) {
                        throw interrupted;
                    }
                }
                if (!hasTask.get()) {
                    return result.get();
                }
            } while (remaining > 0);

            // The task did not finish within the timeout.
            throw new InterruptedException("timeout");
        } finally {
            lock.unlock();
        }
    }

}
