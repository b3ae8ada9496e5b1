// Stand-in for Google's sign-in client: a silent sign-in with the remembered account, the sign-in screen, the sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient
{
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
	public static final int SIGN_IN_REQUIRED = 4;

	public Task<GoogleSignInAccount> silentSignIn()
	{
		TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
		GoogleSignInAccount account = GoogleSignIn.remembered();
		if (account == null)
			source.setException(new ApiException(SIGN_IN_REQUIRED, "Sign-in required"));
		else
			source.setResult(account);
		return source.getTask();
	}

	public Intent getSignInIntent()
	{
		return new Intent(ACTION_SIGN_IN);
	}

	/**
	 * In this stub the sign-out completes at once, whereas Google's sign-out task completes
	 * asynchronously.
	 */
	public Task<Void> signOut()
	{
		GoogleSignIn.forget();
		TaskCompletionSource<Void> source = new TaskCompletionSource<>();
		source.setResult(null);
		return source.getTask();
	}
}
