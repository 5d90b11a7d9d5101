/*
 * Serializable request carrying a method name, a bocName and any payload object.
 * ObjectOutputStream can only write it when the payload is serializable too.
 */
package com.ssm.common.messaging;

import java.io.Serializable;

public class RequestData implements Serializable{
	
    /**
     * Both ends must share this value to deserialize the same class.
     */
    static final long serialVersionUID = 2228813787796668595L;
    private String method;
    private Object dataObject;
    private String bocName;

    public String getMethod() {
        return method;
    }
    public Object getDataObject() {
        return dataObject;
    }

    public void setMethod(String name) {
        method = name;
    }
    public void setDataObject(Object data) {
        dataObject = data;
    }
    public String getBocName() {
        return this.bocName;
    }
    public void setBocName(String name) {
        this.bocName = name;
    }
}
