package com.ssm.common.data;

import java.util.Map;

/**
 * Get archived critera enable 
 */
public interface ArchvCriteria {
  /**
   * Returns the criteria used to select objects for archiving.
   */
  public  Map getArchiveCriteria();
}
