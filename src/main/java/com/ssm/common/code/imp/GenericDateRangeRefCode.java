/*
 * A reference code that adds a start date, an expiry date and a numeric id to GenericRefCode. The
 * values are set only through the full constructor and are read-only after that; the no-argument
 * constructor leaves all three null.
 */
package com.ssm.common.code.imp;

import com.ssm.common.code.DateRangeRefCode;
import com.ssm.common.code.RefCode;

import java.util.Date;
import java.util.HashMap;

/**
 * A base implementation of DateRangeRefCode
 */
public class GenericDateRangeRefCode extends GenericRefCode implements
		DateRangeRefCode, RefCode {

	private Date startDt;
	private Date expiredDt;
	private Number id;
	
	public GenericDateRangeRefCode() {
		super();
	}
	
	/**
	 * The code, description and per-locale map go to GenericRefCode; the dates are kept as the
	 * given Date objects.
	 */
	public GenericDateRangeRefCode (Number id, String cod, String descrp, Date startDt, Date expiredDt, 
			HashMap mltDescrpMap) {
		super(cod, descrp, mltDescrpMap);
		this.startDt = startDt;
		this.expiredDt = expiredDt;
		this.id = id;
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
}
