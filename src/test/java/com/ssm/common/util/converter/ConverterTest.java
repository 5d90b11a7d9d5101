/*
 * Checks that CurrencyConverter spells double amounts in words, and that DatetimeConverter keeps
 * Date values and falls back to its default.
 */
package com.ssm.common.util.converter;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class ConverterTest {

    @Test
    public void spellsLargeDoubleAmounts() {
        assertEquals("Twelve Million Three Hundred Forty Five Thousand Six Hundred Seventy Eight RINGGIT",
                CurrencyConverter.convertToWord(12345678d, "RINGGIT"));
        // Of 12.345 only two cent digits are spelled, and they read Thirty Four, not Thirty Five.
        assertEquals("Twelve RINGGIT And Cents Thirty Four", CurrencyConverter.convertToWord(12.345d, "RINGGIT"));
    }

    @Test
    public void keepsADateValue() {
        Date date = new Date();
        assertEquals(date, new DatetimeConverter(null, new SimpleDateFormat("dd/MM/yyyy")).convert(Date.class, date));
    }

    @Test
    public void givesTheDefaultForAMissingOrUnreadableDate() {
        Date date = new Date(0);
        assertEquals(date, new DatetimeConverter(date, new SimpleDateFormat("dd/MM/yyyy")).convert(Date.class, null));
        // Without a format the converter does not read 25/12/2020, so it gives the default.
        assertEquals(date, new DatetimeConverter(date).convert(Date.class, "25/12/2020"));
    }
}
