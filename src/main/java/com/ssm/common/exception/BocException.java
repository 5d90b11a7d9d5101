/*
 * Application exception carrying an error code, message arguments, an optional wrapped cause and
 * an optional list of child BocExceptions, so several errors can travel as one. Constructors that
 * take a code store it in errCode, which isUserException tests; those taking only an Exception
 * leave errCode null and keep the cause in wrappedException. ExceptionHandler.toBocException reads
 * these flags to flatten the tree.
 */
package com.ssm.common.exception;

import java.util.ArrayList;
import java.util.List;

public class BocException extends Exception {

	protected String msgId ;

	protected  Object[] object;

	// to contain error code used by main (controller)
	protected String errCode;

	/**
	 * Raw list of child BocExceptions; it stays null until addException or setExceptions is
	 * called.
	 */
	protected List exceptions;

	// to contain the exception caught in try{} catch(){}
	// it may be system exception or wrapping up of bocException 
	protected Exception wrappedException;


	public BocException( String code )
	{
		// The code doubles as the exception message, so getMessage returns it.
		super( code );
		this.errCode = code;
	}

	public BocException(String code, Object[] object)
	{

		this(code);
		this.object  = object;

	}

	public BocException( Exception ex )
	{
		// errCode stays null here, so isUserException is false for a bare wrapped exception.
		super( ex );
		wrappedException = ex;

	}

	public BocException( Exception ex, String code )
	{
		this( ex );
		wrappedException = ex;
		this.errCode = code;
	}

	public BocException( Exception ex, String code, Object[] object )
	{
		this( ex, code );
		wrappedException = ex;
		this.object = object;
	}

	public BocException( String code, Object object )
	{
		this( code );
		this.object = new Object[1] ;
		this.object[0] = object ;
	}


	public void addException( BocException ex )
	{
		// The list is created lazily: before the first add, size returns 0 and getException
		// returns null.
		if ( exceptions == null ) {
			exceptions = new ArrayList();
		}
		exceptions.add( ex );
	}

	public int size() {
		if ( exceptions == null ) return 0;
		return exceptions.size();
	}

	public BocException[] getException()
	{
		if ( exceptions == null )
			return null;
		return (BocException[]) exceptions.toArray( new BocException[exceptions.size()] );
	}

	public String getErrCode() {
		return errCode;
	}

	public boolean isNested() {
		// This tests only that the list exists, so setExceptions(new ArrayList()) makes isNested
		// true while size is 0.
		if ( exceptions != null )
			return true;

		return false;
	}

	public boolean isUserException() {
		if ( errCode != null )
			return true;

		return false;
	}

	public Exception getWrappedException() {
		return wrappedException;
	}

	public Object[] getObject() {
		return object;
	}

	public void setExceptions(List exceptions) {
		this.exceptions = exceptions;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}


}
