/*
 * Builds and runs Hibernate queries over the same mapped class as a given CodeChangeable, matching
 * each code field that the object names. Each method first builds an HQL string from the object's
 * field names. It then fills positional parameters in the same order: code values from RefCodeUtil
 * first, then dates and other values. When RefCodeUtil yields null codes, no query runs and null
 * is returned. Any exception is wrapped in BocException.
 */
package com.ssm.common.dao.imp;

import com.ssm.common.code.CodeChangeable;
import com.ssm.common.dao.CodeChangeDao;
import com.ssm.common.exception.BocException;
import com.ssm.common.util.DateUtil;
import com.ssm.common.util.RefCodeUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

public class CodeChangeDaoImp extends DaoImp implements CodeChangeDao {
  /**
   * Get the codes of this reference code class whose start date is not before now.
   *
   * @param codeChangeble the target code class, usually you construe the object with the
   *        code filed and startDt field.
   * @return list of the matching codes, or null if no codes could be read from the object.
   */
  public List findCodeByCodeNStartDt(CodeChangeable codeChangeble) throws BocException {
    StringBuffer queryStr = new StringBuffer("from ");
    queryStr.append(codeChangeble.getClass().getName());
    queryStr.append(" _alias where ");
    String[] codeFields = codeChangeble.getCodeFieldNames();
    // Each code field adds one "=? and" clause, so the code values must fill the first parameter
    // slots in this same order. The trailing "and" joins the start-date clause that follows.
    for (int i = 0; i < codeFields.length; i++) {
      queryStr.append(" _alias.");
      queryStr.append(codeFields[i]);
      queryStr.append("=? and");
    }
    queryStr.append(" _alias.");
    queryStr.append(codeChangeble.getStartDtFieldName());
    queryStr.append(">=?");
    try {
      String[] codes = RefCodeUtil.getCodeChangeCodes(codeChangeble);
      if (codes != null) {
        // There is one slot per code plus one for the current time. With two codes, params is
        // [code0, code1, now], matching the three placeholders.
        Object[] params = new Object[codes.length + 1];
        for (int i = 0; i < codes.length; i++) {
          params[i] = codes[i];
        }
        params[codes.length] = DateUtil.getCurrentDateTime();

        return this.getHibernateTemplate().find(queryStr.toString(), params);
      } else
        return null;
    } catch (Exception e) {
      throw new BocException(e);
    }
  }

  /**
   * The five extra slots follow the clause order: start date at or before now, expiry after now,
   * expiry after this object's own start date, status equal to "A", and id different from this
   * object's id.
   */
  public List findEffectiveCodeByCodeNDate(CodeChangeable codeChangeble) throws BocException {
    StringBuffer queryStr = new StringBuffer("from ");
    queryStr.append(codeChangeble.getClass().getName());
    queryStr.append(" _alias where ");
    String[] codeFields = codeChangeble.getCodeFieldNames();
    for (int i = 0; i < codeFields.length; i++) {
      queryStr.append(" _alias.");
      queryStr.append(codeFields[i]);
      queryStr.append("=? and");
    }
    queryStr.append(" _alias.");
    queryStr.append(codeChangeble.getStartDtFieldName());
    queryStr.append("<=? and _alias.");
    queryStr.append(codeChangeble.getExpiredDtFieldName());
    queryStr.append(">? and _alias.");
    queryStr.append(codeChangeble.getExpiredDtFieldName());
    queryStr.append(">? and _alias.");
    queryStr.append("status");
    queryStr.append("=? and _alias.");
    queryStr.append(codeChangeble.getIdFieldName());
    queryStr.append("!=?");

    Date currentDate = DateUtil.getCurrentDateTime();
    try {
      String[] codes = RefCodeUtil.getCodeChangeCodes(codeChangeble);

      // Start date and id are read by reflection from the properties the object names. If they are
      // not a Date and a Number, the casts throw, and the error surfaces as BocException.
      Date startDt = (Date) PropertyUtils
          .getSimpleProperty(codeChangeble, codeChangeble.getStartDtFieldName());
      Number id = (Number) PropertyUtils.getProperty(codeChangeble, codeChangeble.getIdFieldName());
      if (codes != null) {
        Object[] params = new Object[codes.length + 5];
        for (int i = 0; i < codes.length; i++) {
          params[i] = codes[i];
        }
        params[codes.length] = currentDate;
        params[codes.length + 1] = currentDate;
        params[codes.length + 2] = startDt;
        params[codes.length + 3] = "A";
        params[codes.length + 4] = id;

        return this.getHibernateTemplate().find(queryStr.toString(), params);
      } else
        return null;
    } catch (Exception e) {
      throw new BocException(e);
    }

  }

}
