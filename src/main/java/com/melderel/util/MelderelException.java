package com.melderel.util;

/**
 * Exception thrown when something went wrong.
 * An Exception object will be associated with a particular result so you can determine
 * the reason for the failure.
 */
public class MelderelException extends Exception
{
	MelderelResult mResult;

	public MelderelException(MelderelResult result)
	{
		this(result, null);
	}

	public MelderelException(int response, String message)
	{
		this(new MelderelResult(response, message));
	}

	/**
	 * The exception message comes from the result's message. The cause may be null, as the
	 * single-argument constructor passes null.
	 */
	public MelderelException(MelderelResult r, Exception cause)
	{
		super(r.getMessage(), cause);
		mResult = r;
	}

	public MelderelException(int response, String message, Exception cause)
	{
		this(new MelderelResult(response, message), cause);
	}

	/** Returns the MelderelResult (and therefore the response code) that was responsible for this exception. */
	public MelderelResult getResult()
	{
		return mResult;
	}

}
