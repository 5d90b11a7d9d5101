/*
 * A grouped code entry that also carries an array of values.
 */
package com.ssm.common.code;

public interface RefCodeGroupWithValue extends RefCodeGroup,RefCodeValues {
	
}
