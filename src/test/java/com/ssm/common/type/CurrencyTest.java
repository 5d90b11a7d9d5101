/*
 * Checks Currency arithmetic, ordering and equality, the CurrencyUtil ratio, and the converters
 * that spell amounts and read decimals, strings and dates. Each Currency comes from one helper, so
 * the code, amount and rate are the only things that vary.
 */
package com.ssm.common.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.ssm.common.util.CurrencyUtil;
import com.ssm.common.util.converter.BigDecimalConverter;
import com.ssm.common.util.converter.CurrencyConverter;
import com.ssm.common.util.converter.DatetimeConverter;
import com.ssm.common.util.converter.StringConverter;

public class CurrencyTest {

    /**
     * Unit 1 makes the base-currency amount plain amt times fxRate, for example 100.00 × 4 =
     * 400.00.
     */
    private static Currency currency(String code, String amt, String fxRate) {
        Currency currency = new Currency();
        currency.setCurrency(code);
        currency.setAmt(new BigDecimal(amt));
        currency.setFxRate(new BigDecimal(fxRate));
        currency.setCurrencyUnit(1);
        return currency;
    }

    @Test
    public void calculatesConvertsComparesAndSpellsAmounts() throws Exception {
        Currency usd = currency("USD", "100.00", "4");
        Currency myr = currency("MYR", "50.00", "1");
        assertEquals(new BigDecimal("400.00"), usd.getAmtInBaseCurrency());
        // 400.00 + 50.00 in base currency, back to USD at rate 4
        assertEquals(new BigDecimal("112.50"), usd.add(myr).getAmt());
        // BigDecimal equals compares scale, so 100.00 × 1.5, which is 150.000 as a raw product,
        // must come back at two places.
        assertEquals(new BigDecimal("150.00"), usd.multiply(new BigDecimal("1.5")).getAmt());
        assertEquals(1, usd.compareTo(myr));
        assertEquals(-1, new ComparableNumber(myr).compareTo(new ComparableNumber(usd)));
        // The ratio uses base amounts: 50.00 / 400.00 = 0.125, given at six places, while the raw
        // amounts would give 0.5.
        assertEquals(new BigDecimal("0.125000"), CurrencyUtil.calculateRatio(myr, usd));
        assertEquals("One Hundred Twenty Three RINGGIT And Cents Forty Five",
                CurrencyConverter.convertToWord(new BigDecimal("123.45"), "RINGGIT"));
        assertEquals(new BigDecimal("1.50"), new BigDecimalConverter().convert(BigDecimal.class, "1.50"));
        // The text "null" is read as a null value, not as a four-letter string.
        assertNull(new StringConverter().convert(String.class, "null"));
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // With a null default the converter parses through the given pattern, so 02/01/2020 is 2
        // January.
        assertEquals(format.parse("02/01/2020"), new DatetimeConverter(null, format).convert(Date.class, "02/01/2020"));
    }

    @Test
    public void equalCurrenciesAreOneSetEntry() {
        // Two separately built but equal currencies collapse into one entry only if equals and
        // hashCode agree.
        Set set = new HashSet();
        set.add(currency("USD", "100.00", "4"));
        set.add(currency("USD", "100.00", "4"));
        assertEquals(1, set.size());
    }

    @Test
    public void comparesLargeAmountsToTheCent() {
        // The amounts differ by one cent beyond eight integer digits, so the comparison must keep
        // every digit.
        assertEquals(-1, new ComparableNumber(new BigDecimal("12345678.91"))
                .compareTo(new ComparableNumber(new BigDecimal("12345678.92"))));
    }
}
