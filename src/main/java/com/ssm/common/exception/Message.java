package com.ssm.common.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class to encapsulate the concept of the normal message class and Nested Message.
 * 
  */
public class Message 
{


	// message id
	protected String msgId ;
	
	// msgCode is the message id of the page
	protected String msgCode;
	
	// contains a list of arguments needed for formatting the message.
	protected  Object[] object;
	
	// List of Message
	protected List messages;
	
	
	/**
	 * Creates a new Message object.
	 */
	public Message() 
	{
	}
	

	/**
	 * Creates a new Message object.
	 */
	public Message( String msgCode ) 
	{
		this.msgCode = msgCode ;
	}


	/**
	 * Creates a new Message object.
	 */
	public Message( String msgCode, Object object) 
	{
		this.msgCode = msgCode ;
		// A single argument is wrapped in a one-element array to match the array constructors.
		this.object = new Object[1] ;
		this.object[0] = object;
	}


	/**
	 * Creates a new Message object.
	 */
	public Message( String msgCode, Object[] object)
	{
		this.msgCode = msgCode ;
		// The caller's array is stored as given, not copied.
		this.object = object;
	}


	/**
	 * Creates a new Message object.
	 */
	public Message( String msgCode , Object[] object , List messages )
	{
		this.msgCode = msgCode ;
		this.object = object;
		this.messages = messages ;
	}	

	public List getMessages() {
		return messages;
	}

	public Object[] getObject() {
		return object;
	}

	public void setMessages( List messages ) {
		this.messages = messages;
	}

	public void addMessage(Message message ) {
		// The list is created lazily; it stays null until the first add.
		if ( messages == null )
			messages = new ArrayList();

		messages.add( message );
	}
	
	
	public void addException(Exception ex) {
		if ( messages == null )
			messages = new ArrayList();

		// Exceptions share the same list as nested messages.
		messages.add( ex );
	}
	
	public void setObject(Object[] objects) {
		this.object = objects;
	}


	public String getMsgCode() {
		return msgCode;
	}


	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}


	public String getMsgId() {
		return msgId;
	}


	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	
}
