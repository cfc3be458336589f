/*
 * Runs submitted Runnables one at a time, in FIFO order, on a single worker thread that the
 * constructor starts. execute() appends to a LinkedBlockingQueue, and run() on the worker blocks
 * on take() and runs each task in turn. The loop ends when it dequeues the SHUTDOWN_TASK sentinel
 * that shutdown() queues. The worker then sets the atomically updated state to ST_TERMINATED,
 * whether it exits normally or by exception. From then on execute() refuses new tasks, and tasks
 * queued behind the sentinel are never run.
 */
package com.master.yinplayer;

import android.util.Log;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class EventLoop {
	
	/**
	 * These values are ordered so that isShuttingDown and isShutdown can test with >=. The shown
	 * code moves state only from ST_NOT_STARTED to ST_STARTED, and then to ST_TERMINATED.
	 */
	private static final int ST_NOT_STARTED = 1;
    private static final int ST_STARTED = 2;
    private static final int ST_SHUTTING_DOWN = 3;
    private static final int ST_SHUTDOWN = 4;
    private static final int ST_TERMINATED = 5;
	private static final String TAG = "EventLoop";
	
	private  volatile Thread thread = null;
	private  final Queue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
	/**
	 * The updater finds the field "state" by reflection, so that field must stay a volatile int of
	 * this class under that exact name.
	 */
	private static final AtomicIntegerFieldUpdater<EventLoop> STATE_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(EventLoop.class, "state");
	private volatile int state = ST_NOT_STARTED;
	/**
	 * run() compares these sentinels by identity: WAKEUP_TASK is dropped without running, and
	 * SHUTDOWN_TASK ends the loop.
	 */
	private static final Runnable WAKEUP_TASK = new Runnable() { @Override public void run() { } }; // Dummy
    private static final Runnable SHUTDOWN_TASK = new Runnable() { @Override public void run() { } }; // Dummy
	private volatile boolean interrupted;
	
	public EventLoop() 
	{
		startThread();
	}
	
	public void destroy() 
	{
		Log.d(TAG, "=== destroy() ===");
		// Pending tasks are dropped first, so the shutdown sentinel is reached after at most the
		// task already running and any added between these two calls.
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
	 * Returns true only when the task was queued. A null task, or any state from ST_SHUTDOWN
	 * upward, is logged and returns false. Nothing runs on the caller's thread.
	 */
	public boolean execute(Runnable task)
	{
		boolean reply = false;    	
    	if (task == null) 
    	{
            Log.e(TAG,"task can not be null!");
        }
    	else if (isShutdown()) 
    	{
            Log.e(TAG,"EventLoop is terminated! ");
        }    	
    	else 
    	{
    		taskQueue.add(task);
    		reply = true;
		}
		return reply;
	}
	
	public boolean inEventLoop()
	{
		return Thread.currentThread() == thread;
	}
	
	/**
	 * Shutdown is asynchronous: the sentinel goes behind any queued tasks, which still run first,
	 * and this returns before the worker stops.
	 */
	public void shutdown()
	{
		if (isShutdown()) {
            Log.w(TAG,"EventLoop is Shutdown! do not Repeat showdown ");
        }
        else 
        {
        	execute(SHUTDOWN_TASK);
		}
			
	}
	
	private void startThread() 
	{
		if (STATE_UPDATER.get(this) != ST_NOT_STARTED) {
            Log.e("YinEventLoop", "startThread():state is not ST_NOT_STARTED!");
            return ;
        }    		
        // compareAndSet ensures only one worker thread is ever created, even if two calls race
        // past the check above.
        if (STATE_UPDATER.compareAndSet(this, ST_NOT_STARTED, ST_STARTED)) 
        {
        	// The volatile field is assigned before start(), so inEventLoop() inside run() already
        	// sees the worker thread.
        	thread = new Thread() 
        	{
                @Override
    			public void run() {
                	boolean success = false;
    			     try {
    					 EventLoop.this.run();
    					 success = true;
    				 } catch (Throwable t) {
    					  Log.e("YinEventLoop", "Unexpected exception from an event executor: "+ t.getMessage());
    				 } finally {
    						 // This runs whether run() returned or a task threw, so an exception
    						 // escaping any task ends the loop for good.
    						 STATE_UPDATER.set(EventLoop.this,  ST_TERMINATED);
    	            		 Log.d("YinEventLoop", "thread stop!success:"+success);
    	            		 if (!taskQueue.isEmpty()) {
    	            			 Log.e("YinEventLoop","thread terminated with non-empty task queue ("
    	            								+ taskQueue.size() + ')');
    	            		 }
    				 }
                }
            };
            thread.start();
        }
	}
	
	protected void run() {
        Runnable task;
        if (!inEventLoop()) {
            Log.e("YinEventLoop","the current thread not in eventloop!");
            return ;
        }
        if (taskQueue instanceof BlockingQueue)
        {
        	BlockingQueue<Runnable> blocktaskQueue = (BlockingQueue<Runnable>)taskQueue;
        	for (;;) {
	        	task =  null;
	        	
	        	try {
	        		// take() blocks with no timeout. An interrupt is only logged, and the loop
	        		// goes on with task still null.
	        		task = blocktaskQueue.take();
	        		if (task == WAKEUP_TASK)
	        		{
	        			task = null;
	        		}
	        		else if (task == SHUTDOWN_TASK)
	        		{
	        			Log.d("YinEventLoop","SHUTDOWN_TASK!");
	        			break;
	        		}
				} catch (InterruptedException e) {
					Log.e("YinEventLoop","Ignore e:"+e.getMessage());
				}
	        	
	        	if (task != null)
				{
					// The task runs outside the try, so anything it throws leaves run() and
					// terminates the worker.
					task.run();
				}
	        	}
        }
        else
        {
        	Log.e("YinEventLoop","taskQueue is not a instance ofBlockingQueue!");
        	return;
        }
	}
}
