package com.evvolia.util;

// The store's answer to a billing call: its response code and a message.
public class IabResult
{
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public boolean isSuccess()
	{
		return mResponse == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}
}
