/*
 * Checked exception that carries its own settable message field, apart from the Throwable message.
 */
package com.ssm.common.messaging;

public class MessagingException extends Exception{
	
    private String exceptionMsg;

    public String getExceptionMsg() {
        return exceptionMsg;
    }
    public void setExceptionMsg( String msg ) {
        exceptionMsg = msg;
    }

}
