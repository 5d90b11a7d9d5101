/*
 * The basic Serializable reference code, with a code, a default description, a label code, a sort
 * sequence, a default flag and a map of descriptions per locale. Subclasses add ranges, dates and
 * value arrays on top of these protected fields, and the setters allow it to be filled from
 * properties.
 */
package com.ssm.common.code.imp;

import com.ssm.common.code.RefCode;
import com.ssm.common.util.MltDescHelper;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A base implementation of RefCode
 */
public class GenericRefCode implements RefCode, Serializable {

	protected String desc;
	protected String code;
	protected String labelCode;
	protected int seq;
	protected boolean isDefault;
	/**
	 * The map from the constructor or setMltDescMap is kept as the same object, so later changes
	 * to it change the descriptions this code returns.
	 */
	protected HashMap mltDescMap;

	public GenericRefCode() {
		super();
	}

	public GenericRefCode(String codeValue, String descValue,
			HashMap mltDescMapValue) {
		super();
		code = codeValue;
		desc = descValue;
		mltDescMap = mltDescMapValue;
	}

	public String getDesc_() {
		return desc;
	}

	public String getCode_() {
		return code;
	}

	public boolean isDefault_() {
		return isDefault;
	}

	public int getSeq_() {
		return seq;
	}

	public String getLabelCode_() {
		return labelCode;
	}

	public void setCode(String value) {
		this.code = value;
	}

	public void setDesc(String value) {
		this.desc = value;
	}

	public void setDefault(boolean value) {
		this.isDefault = value;
	}

	public void setLabelCode(String value) {
		this.labelCode = value;
	}

	public void setSeq(int value) {
		this.seq = value;
	}

	/* (non-Javadoc)
	 * @see com.ssm.common.code.RefCode#getDesc(java.lang.String)
	 */
	public String getDesc(String locale) {
		// Resolves the locale through MltDescHelper, passing the per-locale map and the plain
		// desc.
		return MltDescHelper.getMLTDesc(locale, mltDescMap, desc);
	}

	public HashMap getMltDescMap() {
		return mltDescMap;
	}

	public void setMltDescMap(HashMap map) {
		mltDescMap = map;
	}

	/**
	 * Natural ordering is by code string alone; passing an object that is not a RefCode throws
	 * ClassCastException, and a null code on this object throws NullPointerException.
	 */
	public int compareTo(Object o) {
		return getCode_().compareTo(((RefCode) o).getCode_());
	}
}
