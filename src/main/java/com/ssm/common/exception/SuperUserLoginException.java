package com.ssm.common.exception;

import javax.security.auth.login.LoginException;

/**
 * LoginException thrown for a super user's login failure.
 */
public class SuperUserLoginException extends LoginException
{

	/**
	 * Constructs a SuperUserLoginException with no detail message. A
	 * detail message is a String that describes this particular exception.
	 */
	public SuperUserLoginException()
	{
		super();
	}

	/**
	 * Constructs a SuperUserLoginException with the specified detail
	 * message. A detail message is a String that describes this particular
	 * exception.
	 *
	 * <p>
	 *
	 * @param msg the detail message.
	 */
	public SuperUserLoginException(String msg)
	{
		super(msg);
	}
}
