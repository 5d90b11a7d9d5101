/*
 * Keeps named attributes in a HashMap where storing a null value removes the name. getAttribute
 * therefore returns null both for absent names and for names last set to null.
 */
package com.ssm.common.data;

import java.util.HashMap;
import java.util.Map;

public class PageSession  {
  public static final String SESSION_KEY = PageSession.class.getName();  
  private Map session = new HashMap();
  
  public void setAttribute(String name, Object value) {
  	if(value==null)
      session.remove(name);
  	else
  	  session.put(name, value);
  }

  public void clear(){
    session.clear();
  }
  
  public void remove(String name) {
  }

  public Object getAttribute(String name) {
    return session.get(name);
  }

}
