package com.ssm.common.data;

import java.util.Map;

/**
 * Get Dearchived critera enable 
 */
public interface DeArchvCriteria {
  /**
   * Returns the criteria used to select objects for de-archiving.
   */
  public  Map getDeArchiveCriteria();
}
