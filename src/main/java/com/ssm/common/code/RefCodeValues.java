/*
 * A code entry that also carries an array of extra values.
 */
package com.ssm.common.code;

public interface RefCodeValues extends RefCode {
	public Object[] getValues();
}
