/*
 * Runs submitted Runnables one at a time, in the order queued, on a single worker thread that the
 * constructor starts. Tasks go into an unbounded LinkedBlockingQueue; the worker blocks on take()
 * and runs each one until it dequeues the SHUTDOWN_TASK sentinel, then marks the loop terminated.
 * The lifecycle is an int field changed through an AtomicIntegerFieldUpdater; of its constants
 * only ST_STARTED and ST_TERMINATED are ever stored by this class, so execute keeps accepting
 * tasks until the worker thread has exited.
 */
package com.master.mediaplay;

import android.util.Log;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class EventLoop {
    private static final String TAG = "EventLoop";
    
    public static boolean DEBUG = true;

    /**
     * False while a task runs and true after one finishes; starts false and is read only for the
     * debug log in execute.
     */
    private AtomicBoolean mReadyToExecuteNextTask = new AtomicBoolean(false);

    /**
     * Volatile so inEventLoop on any thread sees the worker once startThread assigns it.
     */
    private volatile Thread thread; 

    private final Queue<Runnable> taskQueue;


    private volatile boolean interrupted;

    /**
     * Changed only through STATE_UPDATER so the start transition can be a compare-and-set.
     */
    private volatile int state = ST_NOT_STARTED;

    private static final int ST_NOT_STARTED = 1;

    private static final int ST_STARTED = 2;

    private static final int ST_SHUTTING_DOWN = 3;

    private static final int ST_SHUTDOWN = 4;

    private static final int ST_TERMINATED = 5;


    private static final AtomicIntegerFieldUpdater<EventLoop> STATE_UPDATER;

    /**
     * The loop drops this task without running it, so queuing it only unblocks a waiting take().
     */
    private static final Runnable WAKEUP_TASK = new Runnable() {
        @Override
        public void run() {
            // Do nothing
        }
    };

    /**
     * Recognized by identity in run; dequeuing it returns from the loop and ends the worker
     * thread.
     */
    private static final Runnable SHUTDOWN_TASK = new Runnable() {
        @Override
        public void run() {
            // Do nothing
        }
    };

    static {
        STATE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(EventLoop.class, "state");
    }

    public EventLoop() {
       taskQueue = new LinkedBlockingQueue<Runnable>();
       thread = null;
       startThread();
    }    
    
    /**
     * destroy the eventloop
     */
    public void destroy() {
    	Log.d("EventLoop", "=== destroy() ===");
    	
    	// Clearing first puts SHUTDOWN_TASK at the head, so pending tasks are dropped and the
    	// worker stops right after any task already running.
    	taskQueue.clear();
    	
    	shutdown();
    }
    
    /**
     * Returns {@code true} if and only if the event loop was started
     * to shutdown before.
     */
    public boolean isShuttingDown() {
        // State constants rise with the lifecycle, so a >= test also covers every later state.
        return STATE_UPDATER.get(this) >= ST_SHUTTING_DOWN;
    }

    /**
     * Returns {@code true} if and only if the event loop has been
     * shutdown.
     */
    public boolean isShutdown() {
        return STATE_UPDATER.get(this) >= ST_SHUTDOWN;
    }

    /**
     * Returns {@code true} if the event loop thread has terminated.
     */
    public boolean isTerminated() {
        return STATE_UPDATER.get(this) == ST_TERMINATED;
    }
    
    /**
     * Execute the given runnable task.
     * @param r
     * @return
     */
    public boolean execute(Runnable r){
    	   boolean success = false;
    	   if(null != r){    		   
    		   if(isShutdown()){
    			   Log.e(TAG, "EventLoop is terminated! ");
    		   }
    		   else{
    			   if (DEBUG == true) {	   			
					   Log.e(TAG, "queue size = "+ taskQueue.size() + ",mReadyToExecuteNextTask="+mReadyToExecuteNextTask.get());
    		   		   }
    			   // Adding to an unbounded LinkedBlockingQueue returns true, so false comes only
    			   // from a null task or a shut-down loop.
    			   success = taskQueue.add(r);
    		   }
    		   
    	   }else{
    		   Log.e(TAG, "task can not be null!");
    	   }    	 
    	   
    	   return success;
    }

    /**
     * Return {@code true} if the current {@link Thread} is the event loop thread.
     */
    public boolean inEventLoop() {
        return Thread.currentThread() == thread;
    }
    
	/**
	 * Queues the shutdown task; tasks queued before it still run.
	 * Invocation has no additional effect if already shut down.
	 */
    public void shutdown(){
    	if(isShutdown()){
    		Log.w(TAG, "EventLoop is Shutdown! do not Repeat showdown ");
    	}
    	else{
    		// Shutdown is just another queued task, so everything queued before it still runs
    		// first.
    		execute(SHUTDOWN_TASK);
    	}
    }    	
   
    //Create the Thread for EventLoop 
    private void startThread() {
        // The plain check gives an early log; the compare-and-set below still ensures only one
        // thread is ever started.
        if (STATE_UPDATER.get(this) != ST_NOT_STARTED) {
            Log.e("YinEventLoop", "startThread():state is not ST_NOT_STARTED!");
            return;
        }
        
        if (STATE_UPDATER.compareAndSet(this, ST_NOT_STARTED, ST_STARTED)) {            
            thread = new Thread() {
                @Override
                public void run() {
                	boolean success = false;
                    try {
                        // A Throwable from any task escapes run and ends the worker; the finally
                        // block still marks the loop terminated and logs leftover tasks.
                        EventLoop.this.run();
                        success = true;
                    } catch (Throwable t) {
                    	 Log.e("YinEventLoop", "Unexpected exception from an event executor: " + 
                    			 t.getMessage());
                    } finally {
                        STATE_UPDATER.set(EventLoop.this, ST_TERMINATED);
                        Log.d("YinEventLoop", "thread stop!success:"+success);
                        if (!taskQueue.isEmpty()) {
                        	Log.e("YinEventLoop", "thread terminated with " +
                                    "non-empty task queue (" + taskQueue.size() + ')');                       
                        }  
                    }
                }
            };
            thread.start();
        }
    }  
    
    protected void run(){ 
    	// Guards against run being called directly from another thread, which would otherwise
    	// consume the queue there.
    	if(!inEventLoop()){
    		Log.e("YinEventLoop", "the current thread not in eventloop!");
    		return;
    	}
    	
    	if (taskQueue instanceof BlockingQueue<?>) {
			BlockingQueue<Runnable> b = (BlockingQueue<Runnable>) taskQueue;
			for (;;) {
				Runnable task = null;

				try {
					if (DEBUG) {
						Log.e("EventLoop", "wait for a task available...");
					}										
					// Blocks until a task is available, so an idle loop uses no CPU.
					task = b.take();
					if (DEBUG) {
						Log.e("EventLoop", "get the task...");
					}
					if (task == WAKEUP_TASK) {
						task = null;
					} else if (task == SHUTDOWN_TASK) {
						Log.d("YinEventLoop", "SHUTDOWN_TASK!");						
						return;						
					}					
				} catch (InterruptedException e) {
					// An interrupt is only logged and the loop goes on, so interrupting the worker
					// does not stop it.
					Log.e("YinEventLoop", "Ignore e:" + e.getMessage());					
				}				

				if (task != null) {
					if (DEBUG) {
						Log.e("EventLoop", "now execute task...");
					}
					mReadyToExecuteNextTask.set(false);
					task.run();
					mReadyToExecuteNextTask.set(true);
				}
			}
		} else {
			Log.e("YinEventLoop", "taskQueue is not a instance of"
					+ "BlockingQueue!");
		}    	    	
    }
}
