/*
 * Subclasses supply the work in doInBackground or requestInBackground. execute or
 * executeOnExecutor checks the status, runs onPreExecute on the calling thread, stores the params
 * in the worker and submits the FutureTask. When the future completes, its done hook posts a
 * message to the static InternalHandler, which calls finish, and through it onPostExecute and
 * handleResult, or onCancelled; publishProgress reaches onProgressUpdate the same way. The handler
 * binds to the Looper of the thread that first initializes this class, so all callbacks run there.
 */
package com.pritatra.wood.global;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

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
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs doInBackground on a shared pool and delivers progress, result and cancel callbacks through
 * one static Handler. Each instance can be executed only once.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * A cancelled task never reaches FINISHED: the cancel path calls only onCancelled and leaves
     * the status RUNNING.
     */
    public enum Status {
        PENDING, RUNNING, FINISHED,
    }

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are numbered from 1, so the third thread created is named "ImageLoader #3".
            return new Thread(runnable, "ImageLoader #"
                    + count.getAndIncrement());
        }

        private final AtomicInteger count = new AtomicInteger(1);
    };

    /**
     * 5 core threads, 10 maximum, 4-second keep-alive; because workQueue is unbounded, extra tasks
     * wait in the queue once 5 threads are busy and threads beyond the core 5 are never started.
     */
    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            5, 10, 4, TimeUnit.SECONDS, workQueue, threadFactory);
    /**
     * Written by the thread that calls execute and later by the handler thread in finish, hence
     * volatile.
     */
    private volatile Status status = Status.PENDING;
    /**
     * One per task; execute writes params just before submitting, and the executor handoff makes
     * that write visible to the pool thread.
     */
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {

        @Override
        public Result call() throws Exception {
            // Lowers the pool thread's priority before the work runs.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            return doInBackground(params);
        }
    };

    /**
     * done() runs on the worker thread. An exception from doInBackground is rethrown there as a
     * RuntimeException, so no result or cancel message is posted.
     */
    private final FutureTask<Result> future = new FutureTask<Result>(worker) {

        @Override
        protected void done() {
            Result result = null;

            try {
                // get() does not block here, since done() runs only after the future has
                // completed.
                result = get();
            } catch (InterruptedException e) {
                // On interrupt the result stays null, and a null result is still posted below.
                Log.w("AsyncTask", e);
            } catch (ExecutionException e) {
                throw new RuntimeException(
                        "An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // Posts a null data array, so the handler runs only onCancelled and finish is
                // skipped.
                messageHandler.obtainMessage(MESSAGE_POST_CANCEL,
                        new AsyncTaskResult<Result>(AsyncTask.this, (Result[]) null))
                        .sendToTarget();
                return;
            } catch (Throwable t) {
                throw new RuntimeException(
                        "An error occured while executing doInBackground()", t);
            }

            messageHandler.obtainMessage(MESSAGE_POST_RESULT,
                    new AsyncTaskResult<Result>(AsyncTask.this, result)).sendToTarget();

        }

    };

    /**
     * The work, on a pool thread. Subclasses override this or requestInBackground, which it hands
     * on to.
     */
    protected Result doInBackground(Params... params) {
        return requestInBackground(params);
    }

    protected Result requestInBackground(Params... params) {
        return null;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
        // Subclasses that keep this default receive the result in handleResult instead.
        handleResult(result);
    }

    protected void handleResult(Result result) {
    }

    protected void onCancelled() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    private void finish(Result result) {
        // Status becomes FINISHED only after onPostExecute returns; an exception there leaves it
        // RUNNING.
        onPostExecute(isCancelled() ? null : result);
        status = Status.FINISHED;
    }

    protected final void publishProgress(Progress... values) {

        // Meant to be called from doInBackground; values reach onProgressUpdate on the handler
        // thread in posting order.
        messageHandler.obtainMessage(MESSAGE_PROGRESS_UPDATE,
                new AsyncTaskResult<Progress>(this, values)).sendToTarget();

    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // With true the pool thread is interrupted; if the future has already completed this
        // returns false and no cancel message is posted.
        return future.cancel(mayInterruptIfRunning);
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {

        // Allows one run per instance: a second call throws whether the first is still running or
        // finished, and a cancelled task, still RUNNING, gets the running message.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        // Runs on the caller's thread before submission, so it always precedes doInBackground.
        onPreExecute();

        worker.params = params;
        threadPool.execute(future);

        return this;

    }

    /**
     * Same checks and order as execute, but submits to the given executor instead of the shared
     * pool.
     */
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor,
                                                                       Params... params) {

        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        onPreExecute();

        worker.params = params;
        executor.execute(future);

        return this;

    }

    public final Result get() throws InterruptedException, ExecutionException {
        // Blocks until done; throws CancellationException if cancelled and ExecutionException
        // wrapping a doInBackground failure.
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * Codes InternalHandler switches on; each message's obj is an AsyncTaskResult.
     */
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_PROGRESS_UPDATE = 0x2;
    private static final int MESSAGE_POST_CANCEL = 0x3;

    private static final InternalHandler messageHandler = new InternalHandler();

    private static abstract class WorkerCallable<Params, Result> implements
            Callable<Result> {
        Params[] params;
    }

    /**
     * Carries the target task because the one static handler serves every task instance.
     */
    private static class AsyncTaskResult<Data> {

        final AsyncTask task;

        final Data[] data;

        AsyncTaskResult(AsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }

    }

    private static class InternalHandler extends Handler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            AsyncTaskResult result = (AsyncTaskResult) msg.obj;

            switch (msg.what) {
                case MESSAGE_POST_RESULT:

                    // Result messages always carry a one-element array, so data[0] is the result.
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_PROGRESS_UPDATE:

                    result.task.onProgressUpdate(result.data);
                    break;
                case MESSAGE_POST_CANCEL:
                    result.task.onCancelled();
                    break;
            }

        }
    }

}
