package com.ssm.common.util;

import com.ssm.common.exception.BocException;
import com.ssm.common.type.Currency;

import java.math.BigDecimal;

public final class CurrencyUtil {
    private CurrencyUtil() {
    }

    /**
     * Converts amount to the base currency.
     *
     * @param fxRate double Foreign exchange rate
     * @param unit   int Unit
     * @param amt    BigDecimal {@link java.math.BigDecimal} Amount to convert
     * @return amt BigDecimal {@link java.math.BigDecimal} Base currency amount
     */
    public static BigDecimal convertToBaseCurrency(double fxRate, int unit,
                                                   BigDecimal amt) {
        if (amt == null) {
            return amt;
        }

        // The rate is turned into a BigDecimal from a double and so carries its binary rounding;
        // the result is fixed at 2 places, half-even.
        return amt.multiply(new BigDecimal(fxRate)).multiply(
                new BigDecimal((double) unit)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Converts amount to the base currency.
     *
     * @param fxRate BigDecimal {@link java.math.BigDecimal} Foreign exchange rate
     * @param unit   Integer Unit, 1 if null
     * @param amt    BigDecimal {@link java.math.BigDecimal} Amount to convert
     * @return amt BigDecimal {@link java.math.BigDecimal} Base currency amount
     */
    public static BigDecimal convertToBaseCurrency(BigDecimal fxRate,
                                                   Integer unit, BigDecimal amt) {

        if (amt == null) {
            return amt;
        }

        // A missing unit is taken as 1, so the amount is only multiplied by the rate.
        if (unit == null) {
            unit = new Integer(1);
        }

        // A null fxRate is not handled and makes multiply throw.
        return amt.multiply(fxRate).multiply(
                new BigDecimal((double) unit.intValue())).setScale(2,
                BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Converts amount to the foreign currency.
     *
     * @param targetFxRate     double Foreign exchange rate
     * @param targetUnit       int Unit
     * @param amtInBaseCurrency BigDecimal {@link java.math.BigDecimal} Base currency amount
     * @return BigDecimal {@link java.math.BigDecimal} Foreign currency amount
     */
    public static BigDecimal convertToForeignCurrency(double targetFxRate,
                                                      int targetUnit, BigDecimal amtInBaseCurrency) {

        if (amtInBaseCurrency == null) {
            return amtInBaseCurrency;
        }

        // A zero rate would make the divisor zero, so the base amount is returned unchanged
        // instead.
        if (targetFxRate == 0) {
            return amtInBaseCurrency;
        }

        // Divides by unit times rate at 2 places; 100 with unit 1 and rate 4 gives 25.00. A zero
        // unit still makes the divisor zero.
        return amtInBaseCurrency.divide(
                (new BigDecimal((double) targetUnit)).multiply(new BigDecimal(targetFxRate)), 2,
                BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Converts amount to the foreign currency.
     *
     * @param targetCurrencyCode String - Target currency Code
     * @param targetFxRate       double Foreign exchange rate
     * @param targetUnit         int Unit
     * @param currency           Currency {@link com.ssm.common.type.Currency}
     * @return BigDecimal {@link java.math.BigDecimal} Target currency amount
     */
    public static BigDecimal convertToForeignCurrency(String targetCurrencyCode,
                                                      double targetFxRate, int targetUnit, Currency currency)
            throws BocException {

        if (currency == null) {
            return new BigDecimal(0);
        }

        // When the target matches the amount's own currency, the stored amount is returned without
        // converting through the base currency.
        if (targetCurrencyCode.equals(currency.getCurrency())) {
            return currency.getAmt();
        }

        return convertToForeignCurrency(targetFxRate, targetUnit, currency
                .getAmtInBaseCurrency());
    }

    /**
     * Calculates the ratio between the amount of two currencies.
     *
     * @param currency1 Currency {@link com.ssm.common.type.Currency}
     * @param currency2 Currency {@link com.ssm.common.type.Currency}
     * @return BigDecimal {@link java.math.BigDecimal} ratio
     */
    public static BigDecimal calculateRatio(Currency currency1, Currency currency2)
            throws BocException {
        // A zero or missing divisor gives a ratio of 0 instead of dividing by zero.
        if (currency2 == null || currency2.getAmt().doubleValue() == 0) {
            return new BigDecimal(0);
        }

        if (currency1 == null || currency1.getAmt().doubleValue() == 0) {
            return new BigDecimal(0);
        }

        // Same currency compares raw amounts; different currencies compare base-currency amounts,
        // at 6 places half-even.
        if (currency1.getCurrency().equals(currency2.getCurrency())) {
            return currency1.getAmt().divide(currency2.getAmt(), 6,
                    BigDecimal.ROUND_HALF_EVEN);
        } else {
            final BigDecimal amt1 = currency1.getAmtInBaseCurrency();
            final BigDecimal amt2 = currency2.getAmtInBaseCurrency();
            // A zero base-currency amount for currency2 is not checked and makes divide throw.
            return amt1.divide(amt2, 6, BigDecimal.ROUND_HALF_EVEN);
        }

    }

    /**
     * Determines whether given currency is blank
     *
     * @param currency {@link com.ssm.common.type.Currency}
     * @return true, if is blank
     */
    public static boolean isBlank(Currency currency) {
        if (currency == null) {
            return true;
        }
        return currency.isBlank();
    }
}
