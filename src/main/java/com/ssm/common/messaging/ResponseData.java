/*
 * Serializable reply holding a result object and an optional MessagingException, so a failure can
 * travel back in place of a result.
 */
package com.ssm.common.messaging;

import java.io.Serializable;

public class ResponseData implements Serializable{
    static final long serialVersionUID = -4730840980821819252L;
    private Object objectData;
    private MessagingException exception;



    public Object getObjectData() {
      return this.objectData;
    }
    public void setObjectData(Object object) {
      this.objectData = object;   
    }

    /**
     * True whenever a non-null exception was set, whatever objectData holds.
     */
    public boolean isException(){
        if(exception != null){
            return true;
        }    
        return false;
    }

    public MessagingException getException() {
        return this.exception;
    }


    public void setException(MessagingException ex) {
        this.exception = ex;
    }
}
