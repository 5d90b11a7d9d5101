package com.ssm.common.code.imp;

import com.ssm.common.code.RefCodeGroupWithValue;

/**
 * A base implementation of RefCodeGroupWithValue: the grouped form of GenericRefCodeWithValues.
 */
public class GenericRefGroupCodeWithValues extends GenericRefCodeWithValues implements RefCodeGroupWithValue {

	private String group;

	public GenericRefGroupCodeWithValues() {
		super();
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String value) {
		this.group = value;
	}

	/**
	 * Orders by code, then by group, as GenericRefGroupCode does.
	 */
	public int compareTo(Object o) {
		// Uses the same static comparison as GenericRefGroupCode, so both grouped forms order by
		// code, then by group.
		return GenericRefGroupCode.compare(this, o);
	}
}
