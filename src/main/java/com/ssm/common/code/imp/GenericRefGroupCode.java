package com.ssm.common.code.imp;

import com.ssm.common.code.RefCode;
import com.ssm.common.code.RefCodeGroup;

import java.util.HashMap;

import org.apache.commons.lang.ObjectUtils;

/**
 * A base implementation of RefCodeGroup
 */
public class GenericRefGroupCode extends GenericRefCode implements RefCodeGroup {

	protected String group;

	public GenericRefGroupCode() {
		super();
	}

	public GenericRefGroupCode(String grp, String cod, String descrp, HashMap mlt) {
		super(cod, descrp, mlt);
		this.group = grp;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String value) {
		this.group = value;
	}

	/**
	 * Orders by code, then by group, so that codes of different groups stay apart in a sorted set.
	 */
	public int compareTo(Object o) {
		return compare(this, o);
	}

	/**
	 * Shared with GenericRefGroupCodeWithValues. o must be a RefCode. Group breaks a tie only when
	 * o is also a RefCodeGroup; otherwise equal codes compare as 0.
	 */
	static int compare(RefCodeGroup refCode, Object o) {
		int result = refCode.getCode_().compareTo(((RefCode) o).getCode_());
		if (result == 0 && o instanceof RefCodeGroup) {
			// A null group orders before any non-null group.
			result = ObjectUtils.compare(refCode.getGroup(), ((RefCodeGroup) o).getGroup());
		}
		return result;
	}
}
