/*
 * BocException carrying a default message plus optional maps for localized messages and message
 * arguments. getErrMsg asks MltDescHelper for the locale's text when a localized map was given,
 * and otherwise returns the default message. The default also becomes errCode through
 * BocException(String), so isUserException is true for each instance.
 */
package com.ssm.common.exception;

import com.ssm.common.util.MltDescHelper;

import java.util.HashMap;

public class MltMsgException extends BocException
{
	private HashMap mltErrMsgMap;
	private HashMap argMap;
	private String defaultMsg;
	
	public MltMsgException( String defaultMessage )
	{
		super( defaultMessage );
		this.defaultMsg = defaultMessage;
	}
	public MltMsgException( String defaultMessage, HashMap arguments )
	{
		super( defaultMessage );
		this.argMap = arguments;
		this.defaultMsg = defaultMessage;
		
	}
	public MltMsgException( String defaultMessage, HashMap mltMsgMap, HashMap arguments )
	{
		super( defaultMessage );
		this.defaultMsg = defaultMessage;
		this.argMap = arguments;		
		this.mltErrMsgMap = mltMsgMap;
	}
	public String getErrMsg( String locale )
	{
		String mltDesc = null;
		if( mltErrMsgMap != null ){
			mltDesc = MltDescHelper.getMLTDesc( locale, mltErrMsgMap, defaultMsg);
		} else 
			mltDesc = defaultMsg;

		return mltDesc;
	}
	public String getDefaultMsg() {
		return defaultMsg;
	}
	public HashMap getMltErrMsgMap() {
		return mltErrMsgMap;
	}
	
	public HashMap getArgMap() {
		return argMap;
	}
}
