package com.ssm.common.data;

/**
 * Links a page to its struts form name and action url.
 */
public interface Form {
  /** 
   * Get Unique struts form name
   * 
   * @return  form name.
   */  
  public String getFormName();

  /**
   * Get get the web action url for the underlying page.
   * 
   * @return  the web action url for the form.
   */
  public String getAction();
}
