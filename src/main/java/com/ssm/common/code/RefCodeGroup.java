/*
 * A code entry that also belongs to a named group.
 */
package com.ssm.common.code;

public interface RefCodeGroup extends RefCode {
	public String getGroup();
}
