/*
 * Runs submitted Runnables one at a time, in arrival order, on a single background thread that the
 * constructor starts. Tasks go into a LinkedBlockingQueue, and the thread blocks on take() until
 * it dequeues SHUTDOWN_TASK, then sets the state to TERMINATED in its finally block. shutdown
 * enqueues that sentinel rather than interrupting, so tasks queued ahead of it still run; destroy
 * clears the queue first, so those tasks are dropped. execute rejects work once the state has
 * reached SHUTDOWN or later.
 */
package com.garveren.mediaplay;

import android.util.Log;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class EventLoop {
    private static final String TAG = "EventLoop";

    /**
     * Assigned once in startThread; inEventLoop compares the calling thread against it.
     */
    private volatile Thread thread = null;
    private final Queue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    private volatile boolean interrupted;


    /**
     * The state constants are ordered so that isShuttingDown and isShutdown can use >=
     * comparisons.
     */
    private volatile int state = ST_NOT_STARTED;

    private static final int ST_NOT_STARTED = 1;
    private static final int ST_STARTED = 2;
    private static final int ST_SHUTTING_DOWN = 3;
    private static final int ST_SHUTDOWN = 4;
    private static final int ST_TERMINATED = 5;

    /**
     * Gives compareAndSet on the volatile int field, so no separate AtomicInteger is needed.
     */
    private static final AtomicIntegerFieldUpdater<EventLoop>
            STATE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(EventLoop.class, "state");

    /**
     * Recognised by reference in run; dequeuing it only wakes the loop, and nothing is executed.
     */
    private static final Runnable WAKEUP_TASK = new Runnable() {
        @Override
        public void run() { } // Do nothing
    };

    /**
     * Recognised by reference; when run dequeues it, run returns and the thread ends.
     */
    private static final Runnable SHUTDOWN_TASK = new Runnable() {
        @Override
        public void run() { } // Do nothing
    };


    public EventLoop() {
        startThread();
    }

    public void destroy() {
        Log.d(TAG, "=== destroy() ===");
        // Clearing before shutdown means pending tasks are discarded rather than run ahead of the
        // sentinel.
        taskQueue.clear();
        shutdown();
    }

    public boolean isShuttingDown() {
        return STATE_UPDATER.get(this) >= ST_SHUTTING_DOWN;
    }

    public boolean isShutdown() {
        return STATE_UPDATER.get(this) >= ST_SHUTDOWN;
    }

    public boolean isTerminated() {
        return STATE_UPDATER.get(this) == ST_TERMINATED;
    }

    /**
     * add a new task to the eventLoop
     *
     * @param runnable
     *      the task to add
     * @return
     *      true if add succeed, false otherwise
     * */
    public boolean execute(Runnable runnable) {
        if (runnable == null) {
            Log.e(TAG, "task can not be null!");
            return false;
        }

        if (isShutdown()) {
            Log.e(TAG, "EventLoop is terminated! ");
            return false;
        }

        taskQueue.add(runnable);

        return true;
    }


    public boolean inEventLoop() {
        return Thread.currentThread() == thread;
    }

    public void shutdown() {
        // isShutdown becomes true only once the thread has terminated; until then each repeated
        // call enqueues another sentinel, and the first one dequeued ends the loop.
        if (isShutdown()) {
            Log.w(TAG, "EventLoop is Shutdown! do not Repeat showdown ");
            return;
        }

        execute(SHUTDOWN_TASK);
    }

    private void startThread() {
        // The do/while(false) block lets each failed check break straight out without starting a
        // thread.
        do {
            if (STATE_UPDATER.get(this) != ST_NOT_STARTED) {
                Log.e("YinEventLoop", "startThread():state is not ST_NOT_STARTED!");
                break;
            }
            // The CAS lets only one caller move the state from NOT_STARTED to STARTED, even if two
            // callers pass the check above together.
            if (!STATE_UPDATER.compareAndSet(this, ST_NOT_STARTED, ST_STARTED)) {
                break;
            }
            thread = new Thread() {
                @Override
                public void run() {
                    boolean success = false;

                    try {
                        EventLoop.this.run();
                        success = true;
                    } catch (Throwable t) {
                        Log.e("YinEventLoop", "Unexpected exception from an event executor: " + t.getMessage());
                    } finally {
                        // TERMINATED is set whether run returned or threw, so isShutdown turns
                        // true afterwards and execute starts rejecting tasks.
                        STATE_UPDATER.set(EventLoop.this, ST_TERMINATED);
                        Log.d("YinEventLoop", "thread stop!success:" + success);

                        if (!taskQueue.isEmpty()) {
                            Log.e("YinEventLoop", "thread terminated with non-empty task queue (" + taskQueue.size() + ')');
                        }
                    }
                }
            };

            thread.start();
        } while (false);
    }


    protected void run() {
        // Guards against run being called directly from any thread other than the loop's own.
        if (!inEventLoop()) {
            Log.e("YinEventLoop", "the current thread not in eventloop!");
            return;
        }

        if (taskQueue instanceof BlockingQueue) {
            BlockingQueue<Runnable> queue = (BlockingQueue<Runnable>) taskQueue;

            while (true) {
                Runnable task = null;

                try {
                    task = queue.take();
                    if (task == WAKEUP_TASK) {
                        task = null;
                    }else if (task == SHUTDOWN_TASK) {
                        Log.d("YinEventLoop", "SHUTDOWN_TASK!");
                        return; // shutdown
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged; task stays null and the loop goes on waiting,
                    // so interruption does not stop the loop.
                    Log.e("YinEventLoop", "Ignore e:" + e.getMessage());
                }

                if (task != null) {
                    // An exception thrown by a task leaves run, is caught by the thread wrapper
                    // and ends the loop with state TERMINATED.
                    task.run();
                }
            }
        } else {
            Log.e("YinEventLoop", "taskQueue is not a instance ofBlockingQueue!");
        }
    }
}
