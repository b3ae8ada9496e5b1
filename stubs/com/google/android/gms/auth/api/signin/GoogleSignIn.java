// Stand-in for Google sign-in: the account chosen on Google's sign-in screen is remembered in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignIn
{
	// What the sign-in screen answers: the chosen account, or none when the user cancels
	public static final String EXTRA_ID = "signin.id";
	public static final String EXTRA_DISPLAY_NAME = "signin.displayName";
	public static final String EXTRA_PHOTO_URL = "signin.photoUrl";
	public static final int SIGN_IN_CANCELLED = 12501;
	private static Context app;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
	{
		app = activity.getApplicationContext();
		return new GoogleSignInClient();
	}

	static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
	}

	static GoogleSignInAccount remembered()
	{
		return getLastSignedInAccount(app);
	}

	static void forget()
	{
		prefs(app).edit().clear().commit();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context)
	{
		SharedPreferences prefs = prefs(context);
		String id = prefs.getString(EXTRA_ID, null);
		return id == null ? null : new GoogleSignInAccount(id, prefs.getString(EXTRA_DISPLAY_NAME, null), prefs.getString(EXTRA_PHOTO_URL, null));
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
	{
		TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
		String id = data == null ? null : data.getStringExtra(EXTRA_ID);
		if (id == null)
		{
			source.setException(new ApiException(SIGN_IN_CANCELLED, "Sign-in was cancelled"));
			return source.getTask();
		}
		String name = data.getStringExtra(EXTRA_DISPLAY_NAME);
		String photo = data.getStringExtra(EXTRA_PHOTO_URL);
		// This saves to the context kept by the last getClient call, so unlike Google's library,
		// this stub throws if getClient was never called.
		prefs(app).edit().putString(EXTRA_ID, id).putString(EXTRA_DISPLAY_NAME, name).putString(EXTRA_PHOTO_URL, photo).commit();
		source.setResult(new GoogleSignInAccount(id, name, photo));
		return source.getTask();
	}
}
