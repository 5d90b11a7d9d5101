package com.ssm.common.dao;

import com.ssm.common.code.CodeChangeable;
import com.ssm.common.exception.BocException;

import java.util.List;

/**
 * Data access for reference code classes whose codes change over time, selected by their code
 * fields and start or expiry dates.
 */
public interface CodeChangeDao extends Dao {

  /**
   * Get the codes of this reference code class whose start date is not before now.
   *
   * @param codeChangeble the target code class, usually you construe the object with the
   *        code filed and startDt field.
   * @return list of the matching codes, or null if no codes could be read from the object.
   */
  public List findCodeByCodeNStartDt(CodeChangeable codeChangeble) throws BocException;

  /**
   * Get the effective codes for a this reference code class.
   *
   * @param codeChangeble the target code class, usually you construe the object with the
   *        code filed and startDt field.
   * @return list of the effective codes, or null if no codes could be read from the object.
   */
  public List findEffectiveCodeByCodeNDate(CodeChangeable codeChangeble) throws BocException;

}
