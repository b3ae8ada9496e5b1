// Stand-in for Google Play services' Continuation: what runs after a Task.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface Continuation<TResult, TContinuationResult>
{
	TContinuationResult then(@NonNull Task<TResult> task) throws Exception;
}
