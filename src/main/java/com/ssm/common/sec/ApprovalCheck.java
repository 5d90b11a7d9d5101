package com.ssm.common.sec;

import com.ssm.common.exception.BocException;

/**
 * Used to check if the given <code>UserAcct</code> is eligible to approval the given <code>approvalType</code>
 */
public interface ApprovalCheck {

  /**
   * @param inUsracctno User to be checked
   * @param approvalType Type of approval
   * @return <code>true</code> if the given user is eligible to the approval type
   */
  public boolean canApprove(Object inUsracctno, String approvalType) throws BocException;

}
