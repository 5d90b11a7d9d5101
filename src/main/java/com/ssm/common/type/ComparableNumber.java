package com.ssm.common.type;

import com.ssm.common.exception.BocException;

import java.math.BigDecimal;

import org.apache.commons.lang.math.NumberUtils;

public final class ComparableNumber implements Comparable  {

	private Number number = null;
	
	private ComparableNumber(){
		
	}
	public ComparableNumber(Number number){
		// Round-trips through the string form so any Number becomes a BigDecimal with all its
		// digits; a null number is turned into the text "null" first.
		this.number = NumberUtils.createBigDecimal(String.valueOf(number));
	}
	
	public ComparableNumber(Currency currency){
		try {
			this.number = currency.getAmtInBaseCurrency();
		} catch (BocException e) {
			// Missing FX rate or currency unit compares as zero instead of failing.
			this.number = new Double(0);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		BigDecimal d1 = new BigDecimal(String.valueOf(this.number));
		// The argument is compared through its string form, so it must print as a plain decimal
		// number.
		BigDecimal d2 = new BigDecimal(String.valueOf(o));
		return d1.compareTo(d2);
	}

	public String toString(){
		return number == null?"null": String.valueOf(number);
	}
}
