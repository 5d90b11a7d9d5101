package com.ssm.common.exception;

import javax.security.auth.login.LoginException;

/**
 * LoginException thrown for a normal user's login failure.
 */
public class NormalUserLoginException extends LoginException
{

	/**
	 * Constructs a NormalUserLoginException with no detail message. A
	 * detail message is a String that describes this particular exception.
	 */
	public NormalUserLoginException()
	{
		super();
	}

	/**
	 * Constructs a NormalUserLoginException with the specified detail
	 * message. A detail message is a String that describes this particular
	 * exception.
	 *
	 * <p>
	 *
	 * @param msg the detail message.
	 */
	public NormalUserLoginException(String msg)
	{
		super(msg);
	}
}
