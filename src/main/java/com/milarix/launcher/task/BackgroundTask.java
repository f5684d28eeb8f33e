/*
 * Runs one job away from the caller's thread in a fixed lifecycle. execute calls onPreExecute on
 * the calling thread, then passes a FutureTask wrapping doInBackground to an executor. When the
 * worker returns, the same pool thread calls onPostExecute, or onCancelled if the cancel flag is
 * set, and then marks the task FINISHED. If the future completes before the worker ever started,
 * done() delivers a result instead. A shared thread pool is provided, along with a serial executor
 * that feeds it one job at a time.
 */
package com.milarix.launcher.task;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask<Params, Progress, Result> {

	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	
	/**
	 * E.g. 4 processors give 5 core threads and at most 9.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	
	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
            // Threads are numbered from 1 across the whole pool.
            return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };
    
	private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
	
	/**
	 * Threads beyond the core count start only once the 128-slot queue is full, and idle extras
	 * stop after one second. When the queue and the threads are both exhausted, the default policy
	 * rejects the job with RejectedExecutionException.
	 */
	public static final Executor THREAD_POOL_EXECUTOR 
    	= new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,POOL_WORK_QUEUE,THREAD_FACTORY);
	
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
	
	/**
	 * Executor used by execute(); it starts as the parallel pool.
	 */
	private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;
	
	private volatile Status mStatus = Status.PENDING;
	
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	
	/**
	 * Set when the worker starts, so done() can tell whether a result was already delivered.
	 */
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	
	private final WorkerCallable<Params, Result> mWorker =
            new WorkerCallable<Params, Result>() {
		        @Override
                @SuppressWarnings("unchecked")
                public Result call() throws Exception {
		            mTaskInvoked.set(true);
		 
		            // The result is delivered here on the pool thread, before the future records
		            // it.
		            return sendResult(doInBackground(mParams));
		        }
		    };
	
	private final FutureTask<Result> mFuture =
	            new FutureTask<Result>(mWorker) {
			        @Override
			        protected void done() {
			               // Runs however the future completes. After a normal run the delivery is
			               // skipped because the worker already sent it. A cancel before the start
			               // delivers null. An exception from doInBackground is rethrown unchecked
			               // on the completing thread.
			               try{
			            	   sendResultIfNotInvoked(get());
			               } catch (InterruptedException e) {
			                    e.printStackTrace();
			               } catch (ExecutionException e) {
			                    throw new RuntimeException("An error occured while executing doInBackground()",
			                            e.getCause());
			               } catch (CancellationException e) {
			                    sendResultIfNotInvoked(null);
			               }
			          }
			    };
			    
	private void sendResultIfNotInvoked(Result result) {
        boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            sendResult(result);
        }
    }
	
    private Result sendResult(Result result) {
        finishTask(result);
        return result;
    }
    
	private static abstract class WorkerCallable<Params, Result> 
	implements Callable<Result> {
		/**
		 * Filled by executeOnExecutor before the future is submitted.
		 */
		Params[] mParams;
	}
	
	/**
	 * Wraps each job so that its finally schedules the next one; a failing job therefore does not
	 * stall the queue. Both methods lock on this executor to guard mTasks and mActive.
	 */
	private static class SerialExecutor implements Executor {
	        
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        
        Runnable mActive;
        
        @Override
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
	                try {
	                    r.run();
	                } finally {
	                    scheduleNext();
	                }
	            }
            });
            
            // The chain starts only when nothing is active; otherwise the running job's finally
            // picks this one up.
            if (mActive == null) {
	            scheduleNext();
	        }
        }
            
        protected synchronized void scheduleNext() {
            // mActive becomes null once the queue drains, which lets the next execute call restart
            // the chain.
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }
	
	public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }
	
	protected void onPreExecute() {
    }
	
	protected abstract Result doInBackground(Params... params);
    
    protected void onPostExecute(Result result) {
    }
    
    protected void onCancelled(Result result) {
        onCancelled();
    }
    
    protected void onCancelled() {
    }
    
    public final boolean isCancelled() {
        return mCancelled.get();
    }
    
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }
    
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec,
            Params... params) {
        // Only a PENDING task may start; status only moves forward, so a task runs at most once.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
		            break;
		    }
        }
        
        mStatus = Status.RUNNING;
        
        onPreExecute();
        
        // Params are stored before submission because the worker reads them on another thread.
        mWorker.mParams = params;
        exec.execute(mFuture);
        
        return this;
    }
    
    /**
     * Runs on the worker's thread or in done(); FINISHED is set only after the callback returns.
     */
    private void finishTask(Result result) {
	    if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
	}
}
