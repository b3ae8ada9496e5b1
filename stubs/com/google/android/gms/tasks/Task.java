// Stand-in for Google Play services' Task: a result that arrives once, handed to the listeners added before or after.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult>
{
	private boolean complete;
	private TResult result;
	private Exception exception;
	private final List<Runnable> waiting = new ArrayList<>();

	void finish(TResult value, Exception e)
	{
		List<Runnable> run;
		synchronized (this)
		{
			if (complete)
				throw new IllegalStateException("Task is already complete");
			complete = true;
			result = value;
			exception = e;
			run = new ArrayList<>(waiting);
			waiting.clear();
		}
		// Listeners run here on the finishing thread, while Play services runs them on the main
		// thread by default.
		for (Runnable r : run)
			r.run();
	}

	private Task<TResult> whenComplete(Runnable r)
	{
		synchronized (this)
		{
			if (!complete)
			{
				waiting.add(r);
				return this;
			}
		}
		r.run();
		return this;
	}

	public synchronized boolean isComplete()
	{
		return complete;
	}

	public synchronized boolean isSuccessful()
	{
		return complete && exception == null;
	}

	public synchronized Exception getException()
	{
		return exception;
	}

	public synchronized TResult getResult()
	{
		if (!complete)
			throw new IllegalStateException("Task is not yet complete");
		if (exception != null)
			throw new RuntimeException(exception);
		return result;
	}

	public synchronized <X extends Throwable> TResult getResult(Class<X> type) throws X
	{
		if (type.isInstance(exception))
			throw type.cast(exception);
		return getResult();
	}

	public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener)
	{
		return whenComplete(() -> { if (exception == null) listener.onSuccess(result); });
	}

	public Task<TResult> addOnFailureListener(final OnFailureListener listener)
	{
		return whenComplete(() -> { if (exception != null) listener.onFailure(exception); });
	}

	public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener)
	{
		return whenComplete(() -> listener.onComplete(this));
	}

	/**
	 * The activity is ignored here, while Play services drops the listener when the activity
	 * stops.
	 */
	public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener)
	{
		return addOnCompleteListener(listener);
	}

	public <R> Task<R> continueWithTask(final Continuation<TResult, Task<R>> continuation)
	{
		final TaskCompletionSource<R> next = new TaskCompletionSource<>();
		addOnCompleteListener(done ->
		{
			Task<R> inner;
			try
			{
				inner = continuation.then(done);
			}
			catch (Exception e)
			{
				next.setException(e);
				return;
			}
			inner.addOnCompleteListener(t -> next.getTask().finish(t.result, t.exception));
		});
		return next.getTask();
	}
}
