package com.ssm.common.exception;

/**
 * BocException whose message is used directly as its error code by ExceptionHandler.
 */
public class FinalRatingSetupException extends BocException {

	private static final long serialVersionUID = 1L;
	/**
	 * Constructor for FinalRatingSetupException.
	 * @param ex
	 */
	public FinalRatingSetupException(Exception ex) {
		super(ex);
	}

	/**
	 * Constructor for FinalRatingSetupException.
	 * @param msg
	 */
	public FinalRatingSetupException(String msg) {
		// The string constructor sets errCode, so this becomes a user exception.
		super(msg);
	}

}
