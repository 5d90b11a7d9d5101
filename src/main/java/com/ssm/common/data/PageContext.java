/*
 * Pairs a user environment with a lazily created map of named request attributes. The map is built
 * on the first add and dropped by clear, so reads before any add, or after clear, return null.
 */
package com.ssm.common.data;

import com.ssm.common.sec.UserEnvironment;

import java.util.HashMap;
import java.util.Map;

public class PageContext {
  private  UserEnvironment userEnvironment;
  private Map pageAttribute;

  public PageContext(UserEnvironment userEnv){
    this.userEnvironment=userEnv;
  }
  
  public void clear(){
    pageAttribute=null;
  }
  
  public void addRequestAttribute(String name,Object obj){
    if(null==this.pageAttribute){
      this.pageAttribute=new HashMap();
    }
    this.pageAttribute.put(name,obj);
  }
  
  public Object getRequestAtribute(String name){
    if(null==this.pageAttribute){
      return null;
    }
    return this.pageAttribute.get(name);
  }
}
