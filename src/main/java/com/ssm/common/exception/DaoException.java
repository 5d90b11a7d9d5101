package com.ssm.common.exception;

/**
 * Unchecked data-access exception whose code is also used as its message.
 */
public class DaoException extends RuntimeException {
	
	// array of objects
	private Object[] object;
	
	// error code
	private String code;
	
	/**
	 * Construct an instance of DaoException
	 */
	public DaoException() {
		// The code defaults to DAO_ERROR when none is given.
		super(ExceptionCode.DAO_ERROR);
		this.code = ExceptionCode.DAO_ERROR;
	}

	/**
	 * Construct an instance of DaoException with a specified cause.
	 * 
	 * @param cause the exception that caused this
	 *        <code>DaoException</code>.
	 */
	public DaoException(Throwable cause) {
		super(ExceptionCode.DAO_ERROR, cause);
		this.code = ExceptionCode.DAO_ERROR;
	}
		
	/**
	 * Construct an instance of DaoException with a specified code and a
	 * specified cause.
	 * 
	 * @param exceptionCode the code for display to the user.
	 * @param  cause the exception that caused this
	 *        <code>DaoException</code>.
	 */
	public DaoException( String exceptionCode, Throwable cause) {
		super(exceptionCode, cause);
		this.code = exceptionCode;
	}
	
	/**
	 * Construct an instance of DaoException with a specified code and
	 * message arguments.
	 * 
	 * @param exceptionCode the code for display to the user.
	 * @param obj the message arguments.
	 */
	public DaoException( String exceptionCode, Object[] obj ) {
		// Message arguments are kept only by this constructor; the others leave object null.
		super(exceptionCode);
		this.code = exceptionCode;
		this.object = obj;
	}
	
	public String getCode() {
		return this.code ;
	}
	public void setCode(String code) {
		this.code = code ; 
	}

}
