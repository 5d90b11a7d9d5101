package com.ssm.common.type;

import com.ssm.common.exception.BocException;
import com.ssm.common.util.CurrencyUtil;
import com.ssm.common.util.NumberUtil;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A class representing a Currency.
 * An amount represented by a currency can give its Base Currency equivalent.
 * 
 * You can use the multiply, add, divide, and subtract methods to do arithmetic operations 
 * on this Currency.
 * 
 * To get the Base Currency equivalent, call the getAmtInBaseCurrency method. If the Fx Rate
 * has not been set, it will throw a BocException.
 */
public class Currency implements Comparable, Serializable {
	/**
	 * A null amt reads as zero through getAmt, but toString and getAmtInBaseCurrency look at it
	 * differently.
	 */
	private BigDecimal amt;
	private BigDecimal fxRate;
	private String currency;
	private Integer currencyUnit;
	
	/**
	 * Returns the amt.
	 * @return BigDecimal
	 */
	public BigDecimal getAmt() {
		// Callers never see null from this getter.
		return amt != null ? amt : new BigDecimal(0.0);
	}

	/**
	 * Sets the amt.
	 * @param amt The amt to set
	 */
	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	/**
	 * Returns the currency.
	 * @return String
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Sets the currency.
	 * @param currency The currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Returns the fxRate.
	 * @return BigDecimal
	 */
	public BigDecimal getFxRate() {
		return fxRate;
	}

	/**
	 * Sets the fxRate.
	 * @param fxRate The fxRate to set
	 */
	public void setFxRate(BigDecimal fxRate) {
		this.fxRate = fxRate;
	}

	/**
	 * @return Returns the currencyUnit.
	 */
	public Integer getCurrencyUnit() {
		return currencyUnit;
	}

	/**
	 * @param currencyUnit The currencyUnit to set.
	 */
	public void setCurrencyUnit(Integer currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	/**
	 * @param currencyUnit The currencyUnit to set.
	 */
	public void setCurrencyUnit(int currencyUnit) {
		this.currencyUnit = new Integer(currencyUnit);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(currency != null ? currency : "");
		buffer.append(" ");
		if (amt != null)
			buffer.append(NumberUtil.convertToString(amt));
		return buffer.toString();
	}
	
	/**
	 * Multiply this amount by the given Value
	 * @param val The value to multiply with this amount
	 * @return A new Currency instance representing the multiplied value
	 */
	public Currency multiply(BigDecimal val) {
		Currency result = new Currency();
		result.setCurrency(getCurrency());
		result.setCurrencyUnit(getCurrencyUnit());
		result.setFxRate(getFxRate());
		// Rounded half-even to two decimal places, e.g. 10.005 becomes 10.00 and 10.015 becomes
		// 10.02.
		result.setAmt(getAmt().multiply(val).setScale(2, BigDecimal.ROUND_HALF_EVEN));
		return result;
	}

	/**
	 * Adds the given amount with the amount of this instance
	 * @param val The BigDecimal that represents an amount in the same currency as this amount
	 * @return A new Currency instance representing the added value
	 */
	public Currency add(BigDecimal val) {
		Currency result = new Currency();
		result.setCurrency(getCurrency());
		result.setCurrencyUnit(getCurrencyUnit());
		result.setFxRate(getFxRate());
		result.setAmt(getAmt().add(val).setScale(2, BigDecimal.ROUND_HALF_EVEN));
		return result;
	}

	/**
	 * Subtracts the given amount from this amount
	 * @param val The BigDecimal that represents an amount in the same currency as this amount
	 * @return A new Currency instance representing the subtracted value
	 */
	public Currency subtract(BigDecimal val) {
		Currency result = new Currency();
		result.setCurrency(getCurrency());
		result.setCurrencyUnit(getCurrencyUnit());
		result.setFxRate(getFxRate());
		result.setAmt(getAmt().subtract(val).setScale(2, BigDecimal.ROUND_HALF_EVEN));
		return result;
	}

	/**
	 * Divides this amount by the given value
	 * @param val The BigDecimal that represents an amount in the same currency as this amount
	 * @return A new Currency instance representing the divided value
	 */
	public Currency divide(BigDecimal val) {
		Currency result = new Currency();
		result.setCurrency(getCurrency());
		result.setCurrencyUnit(getCurrencyUnit());
		result.setFxRate(getFxRate());
		// Quotient is rounded half-even to two places; a zero divisor throws ArithmeticException.
		result.setAmt(getAmt().divide(val, 2, BigDecimal.ROUND_HALF_EVEN));
		return result;
	}

	/**
	 * Calculates the Base Currency equivalent of the amount represented by this instance
	 * @return The Base Currency equivalent
	 * @throws BocException when the fxRate or the currencyUnit has not been set
	 */
	public BigDecimal getAmtInBaseCurrency() throws BocException {
		// getAmt never returns null, so this branch is not taken and a zero amount still needs the
		// rate and unit set.
		if (getAmt() == null){
			return new BigDecimal(0.0);
		} else if (getFxRate() == null){
			throw new BocException("Currency FX rate not set.");
		} else if (getCurrencyUnit() == null){
			throw new BocException("Currency Unit not set.");
		} else {
			return CurrencyUtil.convertToBaseCurrency(getFxRate().doubleValue(), getCurrencyUnit().intValue(), getAmt());			
		}
	}
	
	/**
	 * Implements the compareTo method
	 * @param o The object to be compared to
	 * @return -1, 0, or 1 as this object is less than, equal to, or greater than the desired comparison
	 * @throws ClassCastException if no comparison can be done
	 */
	public int compareTo(Object o) {
		// A BigDecimal is compared against the raw amount, without conversion.
		if (o instanceof BigDecimal){
			return getAmt().compareTo((BigDecimal)o);
		} else if (o instanceof Currency){
			try {
				// Currencies are compared by their base currency value, so both need FX rate and
				// currency unit set.
				return getAmtInBaseCurrency().compareTo(((Currency)o).getAmtInBaseCurrency());
            } catch (BocException e) {
	            // Conversion failure is reported as ClassCastException to fit the Comparable
	            // contract.
	            throw new ClassCastException(e.getMessage());
            }
		} else {
			// A null argument throws NullPointerException here rather than ClassCastException.
			throw new ClassCastException(new StringBuffer("Invalid Class type ").
				append(o.getClass().getName()).toString());
		}
	}
	
	/**
	 * Returns the double value of the amount represented by this instance
	 */
	public double doubleValue(){
		if (getAmt() == null){
			return 0;
		} else {
			return getAmt().doubleValue();
		}
	}
	
	/**
	 * Checks if this currency instance is equal to the specified object.
	 * Two currency is equal if it has the same currency as well as 
	 * the same amount.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Currency)) {
			return false;
		}
		Currency castOther = (Currency)obj;
		// The FX rate and currency unit take no part in equality. BigDecimal equality counts
		// scale, so 1.0 and 1.00 differ.
		return new EqualsBuilder().append(getCurrency(), castOther.getCurrency()).
			append(getAmt(), castOther.getAmt()).isEquals();
	}

	/**
	 * Hashes the same currency and amount that equals compares.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getCurrency()).append(getAmt()).toHashCode();
	}
	
	/**
	 * Adds this Currency with the given Currency instance. 
	 * The add supports two currencies at a time.  If the given currency
	 * is the same as this currency, a simple add is done.  If it is not
	 * the same, then add() will convert both instances to base currency
	 * and then do the arithmetic operation. The result will be converted
	 * to match the currency property of this instance and be returned.
	 * @param other
	 * @return a new currency instance which represents the summation of
	 * the two currencies
	 * @throws BocException if an exception is thrown when converting to base currency
	 */
	public Currency add(Currency other) throws BocException {
		// Throws NullPointerException if this currency code is null.
		if (getCurrency().equals(other.getCurrency())){
			return add(other.getAmt());
		} else {
			// Both sides go to base currency, are added there and the sum goes back into this
			// instance's currency with its own rate and unit.
			BigDecimal amt = getAmtInBaseCurrency();
			amt = amt.add(other.getAmtInBaseCurrency());
			Currency result = new Currency();
			result.setCurrency(getCurrency());
			result.setCurrencyUnit(getCurrencyUnit());
			result.setFxRate(getFxRate());
			result.setAmt(CurrencyUtil.convertToForeignCurrency(result.getFxRate().doubleValue(),
					result.getCurrencyUnit().intValue(), amt));
			return result;
		}
	}
	
	/**
	 * Subtracts this Currency with the given Currency instance. 
	 * The subtract supports two currencies at a time.  If the given currency
	 * is the same as this currency, a simple subtract is done.  If it is not
	 * the same, then subtract() will convert both instances to base currency
	 * and then do the arithmetic operation. The result will be converted
	 * to match the currency property of this instance and be returned.
	 * @param other
	 * @return a new currency instance which represents the difference of
	 * the two currencies
	 * @throws BocException if an exception is thrown when converting to base currency
	 */
	public Currency subtract(Currency other) throws BocException {
		// Same as add(Currency): same code subtracts directly, otherwise the subtraction happens
		// in base currency.
		if (getCurrency().equals(other.getCurrency())){
			return subtract(other.getAmt());
		} else {
			BigDecimal amt = getAmtInBaseCurrency();
			amt = amt.subtract(other.getAmtInBaseCurrency());
			Currency result = new Currency();
			result.setCurrency(getCurrency());
			result.setCurrencyUnit(getCurrencyUnit());
			result.setFxRate(getFxRate());
			result.setAmt(CurrencyUtil.convertToForeignCurrency(result.getFxRate().doubleValue(),
					result.getCurrencyUnit().intValue(), amt));
			return result;
		}
	}
	
	/**
	 * Multiplies this Currency with the given Currency instance. 
	 * The multiply supports two currencies at a time.  If the given currency
	 * is the same as this currency, a simple multiply is done.  If it is not
	 * the same, then multiply() will convert both instances to base currency
	 * and then do the arithmetic operation. The result will be converted
	 * to match the currency property of this instance and be returned.
	 * @param other
	 * @return a new currency instance which represents the product of
	 * the two currencies
	 * @throws BocException if an exception is thrown when converting to base currency
	 */
	public Currency multiply(Currency other) throws BocException {
		// For different codes the product of the two base amounts is converted back, so the result
		// is not a plain amount times a factor.
		if (getCurrency().equals(other.getCurrency())){
			return multiply(other.getAmt());
		} else {
			BigDecimal amt = getAmtInBaseCurrency();
			amt = amt.multiply(other.getAmtInBaseCurrency());
			Currency result = new Currency();
			result.setCurrency(getCurrency());
			result.setCurrencyUnit(getCurrencyUnit());
			result.setFxRate(getFxRate());
			result.setAmt(CurrencyUtil.convertToForeignCurrency(result.getFxRate().doubleValue(),
					result.getCurrencyUnit().intValue(), amt));
			return result;
		}
	}

	/**
	 * Divides this Currency with the given Currency instance. 
	 * The divide supports two currencies at a time.  If the given currency
	 * is the same as this currency, a simple divide is done.  If it is not
	 * the same, then divide() will convert both instances to base currency
	 * and then do the arithmetic operation. The result will be converted
	 * to match the currency property of this instance and be returned.
	 * @param other
	 * @return a new currency instance which represents the quotient of
	 * the two currencies
	 * @throws BocException if an exception is thrown when converting to base currency
	 */
	public Currency divide(Currency other) throws BocException {
		if (getCurrency().equals(other.getCurrency())){
			return divide(other.getAmt());
		} else {
			BigDecimal amt = getAmtInBaseCurrency();
			// The base currency quotient is rounded half-even to two places before converting
			// back.
			amt = amt.divide(other.getAmtInBaseCurrency(), 2, BigDecimal.ROUND_HALF_EVEN);
			Currency result = new Currency();
			result.setCurrency(getCurrency());
			result.setCurrencyUnit(getCurrencyUnit());
			result.setFxRate(getFxRate());
			result.setAmt(CurrencyUtil.convertToForeignCurrency(result.getFxRate().doubleValue(),
					result.getCurrencyUnit().intValue(), amt));
			return result;
		}
	}
	
	/**
	 * True when the currency code is null, empty or only whitespace; the amount is not checked.
	 */
	public boolean isBlank() {
        return StringUtils.isBlank(getCurrency());
    }
}
