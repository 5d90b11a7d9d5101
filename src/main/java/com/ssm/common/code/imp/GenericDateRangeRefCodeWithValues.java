/*
 * A reference code with a start date, an expiry date, a numeric id and an array of extra values,
 * built on GenericRefCode. These fields are set only by the constructors; a version with seq also
 * sets the inherited sort sequence.
 */
package com.ssm.common.code.imp;

import com.ssm.common.code.DateRangeRefCode;
import com.ssm.common.code.RefCode;
import com.ssm.common.code.RefCodeWithValue;

import java.util.Date;
import java.util.HashMap;

/**
 * A base implementation of DateRangeRefCode with values
 */
public class GenericDateRangeRefCodeWithValues extends GenericRefCode implements
		DateRangeRefCode, RefCode, RefCodeWithValue {

	private Date startDt;
	private Date expiredDt;
	private Number id;
	/**
	 * Holds the caller's array itself, not a copy, so changes the caller makes later to its
	 * elements show through getValues.
	 */
	private Object [] values;
	
	public GenericDateRangeRefCodeWithValues() {
		super();
	}
	
	public GenericDateRangeRefCodeWithValues (Number id, String cod, String descrp, Date startDt, Date expiredDt,
			Object [] values, HashMap mltDescrpMap) {
		super(cod, descrp, mltDescrpMap);
		this.startDt = startDt;
		this.expiredDt = expiredDt;
		this.id = id;
		this.values = values;
	}

	/**
	 * Same as the constructor above, but it also sets the inherited seq field after the superclass
	 * constructor has run, because GenericRefCode's constructor does not take seq.
	 */
	public GenericDateRangeRefCodeWithValues (Number id, String cod, String descrp, Date startDt, Date expiredDt,
			Object [] values, HashMap mltDescrpMap, int seq) {
		super(cod, descrp, mltDescrpMap);
		this.startDt = startDt;
		this.expiredDt = expiredDt;
		this.id = id;
		this.values = values;
		this.seq = seq;
	}

	/* (non-Javadoc)
	 * @see com.ssm.common.code.DateRangeRefCode#getStartDt()
	 */
	public Date getStartDt() {
		return startDt;
	}

	/* (non-Javadoc)
	 * @see com.ssm.common.code.DateRangeRefCode#getExpiredDt()
	 */
	public Date getExpiredDt() {
		return expiredDt;
	}

	/**
	 * @return Returns the id.
	 */
	public Number getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see com.ssm.common.code.RefCodeWithValue#getValues()
	 */
	public Object[] getValues() {
		return values;
	}
}
