/*
 * One code entry: its value, description, default flag, sequence and label, made comparable for
 * sorting.
 */
package com.ssm.common.code;

public interface RefCode extends Comparable {
	public String getDesc_();
	public String getCode_();
	public boolean isDefault_();
	public int getSeq_();
	public String getLabelCode_();
	public String getDesc(String localeStr);
}
