package com.ssm.common.code;

/**
 * Implemented by classes that provide a primary key for recording their changes.
 */
public interface Recordable {
	/**
	 * Separator for joining the parts of a composite primary key.
	 */
	public final String SEPARATOR = ";";
	public String getPrimaryKey();
}
