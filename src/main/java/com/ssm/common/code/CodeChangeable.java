package com.ssm.common.code;

/**
 * Classes implementing this interface expose the field names used when their code values change.
 * It defines the status, apprBy, apprDt field names.
 */
public interface CodeChangeable {
	/**
	 * Fixed field names shared by every implementation; only the code, id and date field names
	 * vary per class.
	 */
	public String statusFieldName = "status";
	public String apprByFieldName = "apprBy";
	public String apprDtFieldName = "apprDt";
	
	public String[] getCodeFieldNames();
	public String getIdFieldName();
	public String getPrevIdFieldName();
	public String getStartDtFieldName();
	public String getExpiredDtFieldName();
	public String getPrevExpiredDtFieldName();
}
