/*
 * A grouped reference code with a start date, an expiry date, a numeric id and an array of extra
 * values, built on GenericRefGroupCode. Two constructors differ only in whether they also set the
 * inherited seq; there are no setters, so these fields keep their constructor values.
 */
package com.ssm.common.code.imp;

import com.ssm.common.code.DateRangeRefCode;
import com.ssm.common.code.RefCodeGroup;
import com.ssm.common.code.RefCodeGroupWithValue;

import java.util.Date;
import java.util.HashMap;

/**
 * A base implementation of DateRangeRefCode with a group and values
 */
public class GenericDateRangeRefGroupCodeWithValues extends GenericRefGroupCode implements
		RefCodeGroup, DateRangeRefCode, RefCodeGroupWithValue {

	private Date startDt;
	private Date expiredDt;
	private Number id;
	/**
	 * The array passed to the constructor is stored by reference; getValues returns that same
	 * array.
	 */
	private Object [] values;
	
	public GenericDateRangeRefGroupCodeWithValues() {
		super();
	}

	public GenericDateRangeRefGroupCodeWithValues (String grp, Number id, String cod, String descrp, Date startDt, Date expiredDt,
			Object [] values, HashMap mltDescrpMap) {
		super(grp, cod, descrp, mltDescrpMap);
		this.startDt = startDt;
		this.expiredDt = expiredDt;
		this.id = id;
		this.values = values;
	}
	
	/**
	 * The seq field is inherited and is assigned after the superclass constructor, which takes no
	 * sequence argument.
	 */
	public GenericDateRangeRefGroupCodeWithValues (String grp, Number id, String cod, String descrp, Date startDt, Date expiredDt,
			Object [] values, HashMap mltDescrpMap, int seq) {
		super(grp, cod, descrp, mltDescrpMap);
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
	 * @see com.ssm.common.code.RefCodeGroupWithValue#getValues()
	 */
	public Object[] getValues() {
		return values;
	}
}
