/*
 * Holds arbitrary named values in a HashMap. Setting an existing key replaces its value, and
 * unknown keys return null.
 */
package com.ssm.common.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommonData implements Serializable {

  private Map map = new HashMap();
  
  public void setData(String key, Object value){
    map.put(key, value);
  }
  
  public Object getData(String key){
    return map.get(key);
  }

  
}
