/*
 * A reference code with a numeric range held as two doubles, fromVal and toVal, next to the code,
 * description and per-locale map of GenericRefCode. It also repeats the static helpers that split
 * a "module.type" value at the first dot.
 */
package com.ssm.common.code.imp;

import com.ssm.common.code.RangedRefCode;

import java.util.HashMap;

/**
 * A base implementation of RangedRefCode
 */
public class GenericRangeRefCode extends GenericRefCode implements RangedRefCode {

	protected double fromVal;
	protected double toVal;
	
	public GenericRangeRefCode() {
		super();
	}
	
	/**
	 * Both bounds are stored exactly as given; the constructor does not check or reorder them.
	 */
	public GenericRangeRefCode(String code, String desc, double fromVal, 
			double toVal, HashMap mltDescMap) {
		super(code, desc, mltDescMap);
		this.fromVal = fromVal;
		this.toVal = toVal;
	}

	/**
	 * Gives the part before the first dot, or the whole string when there is no dot; "HR.GRADE"
	 * gives "HR".
	 */
	public static String getModuleCodeValue(String codeProviderValue) {
		int dotIndex = codeProviderValue.indexOf(".");
		if (dotIndex != -1) {
			return codeProviderValue.substring(0, dotIndex);
		} else {
			return codeProviderValue;
		}
	}

	/**
	 * Gives the part after the first dot, so "HR.GRADE" gives "GRADE"; without a dot the whole
	 * string is returned.
	 */
	public static String getCodeTypeValue(String codeProviderValue) {
		int dotIndex = codeProviderValue.indexOf(".");
		if (dotIndex != -1) {
			return codeProviderValue.substring(dotIndex + 1);
		} else {
			return codeProviderValue;
		}
	}
	/* (non-Javadoc)
	 * @see com.ssm.common.code.RangedRefCode#getFromVal()
	 */
	public double getFromVal() {
		return fromVal;
	}

	/* (non-Javadoc)
	 * @see com.ssm.common.code.RangedRefCode#getToVal()
	 */
	public double getToVal() {
		return this.toVal;
	}
}
