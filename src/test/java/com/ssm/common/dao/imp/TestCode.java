/*
 * Hibernate entity for a dated code row, with code, description, status, approval and audit
 * fields, start and expiry dates, and links to a previous row's id and expiry. Through
 * CodeChangeable it reports which bean properties hold the code, id and dates, so generic code can
 * find them by name. DaoImpTest stores and queries it through the generic Dao.
 */
package com.ssm.common.dao.imp;

import com.ssm.common.archv.AbstractArchivableObj;
import com.ssm.common.code.CodeChangeable;

import java.io.Serializable;
import java.util.Date;

/**
 * Dated code entity mapped in dao/TestCode.hbm.xml, as an application maps one per code table.
 */
public class TestCode extends AbstractArchivableObj implements CodeChangeable, Serializable {
  private Long id, prevId;
  private String code, descr, status, apprBy, createBy, updateBy;
  private Date startDt, expiredDt, prevExpiredDt, apprDt;

  /**
   * Hibernate needs a no-argument constructor to create instances when it loads rows.
   */
  public TestCode() {
  }

  /**
   * Every other field stays null; the id is expected to be set by insert.
   */
  public TestCode(String code, String descr, String status, Date startDt, Date expiredDt) {
    this.code = code;
    this.descr = descr;
    this.status = status;
    this.startDt = startDt;
    this.expiredDt = expiredDt;
  }

  /**
   * These strings must match the property names below, so renaming a property means changing its
   * string here too.
   */
  public String[] getCodeFieldNames() { return new String[] {"code"}; }
  public String getIdFieldName() { return "id"; }
  public String getPrevIdFieldName() { return "prevId"; }
  public String getStartDtFieldName() { return "startDt"; }
  public String getExpiredDtFieldName() { return "expiredDt"; }
  public String getPrevExpiredDtFieldName() { return "prevExpiredDt"; }
  /**
   * When id is unset, String.valueOf gives the text "null", not a null reference.
   */
  public String getPrimaryKey() { return String.valueOf(id); }

  public Long getId() { return id; }
  public void setId(Long id) { this.id = id; }
  public Long getPrevId() { return prevId; }
  public void setPrevId(Long prevId) { this.prevId = prevId; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDescr() { return descr; }
  public void setDescr(String descr) { this.descr = descr; }
  public String getStatus() { return status; }
  public void setStatus(String status) { this.status = status; }
  public String getApprBy() { return apprBy; }
  public void setApprBy(String apprBy) { this.apprBy = apprBy; }
  public String getCreateBy() { return createBy; }
  public void setCreateBy(String createBy) { this.createBy = createBy; }
  public String getUpdateBy() { return updateBy; }
  public void setUpdateBy(String updateBy) { this.updateBy = updateBy; }
  public Date getStartDt() { return startDt; }
  public void setStartDt(Date startDt) { this.startDt = startDt; }
  public Date getExpiredDt() { return expiredDt; }
  public void setExpiredDt(Date expiredDt) { this.expiredDt = expiredDt; }
  public Date getPrevExpiredDt() { return prevExpiredDt; }
  public void setPrevExpiredDt(Date prevExpiredDt) { this.prevExpiredDt = prevExpiredDt; }
  public Date getApprDt() { return apprDt; }
  public void setApprDt(Date apprDt) { this.apprDt = apprDt; }
}
