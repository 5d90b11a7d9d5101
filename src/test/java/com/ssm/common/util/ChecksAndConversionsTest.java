/*
 * Exercises the static helpers of com.ssm.common.util on small JavaBeans: range-overlap checks,
 * number and text parsing, comparators, property copying and comparison, reference-code filtering
 * and locale-based descriptions. The helpers reach Bean and Text by property name, so their
 * getters and setters are the contract the tests rely on. The test that depends on the JVM default
 * locale sets it and restores it in a finally block, so later tests see the original.
 */
package com.ssm.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.ssm.common.code.imp.GenericRefCode;

public class ChecksAndConversionsTest {

    /**
     * Reflective target with the properties from, to, name and hired; from and to form the ranges
     * that the overlap checks read.
     */
    public static class Bean {
        private Integer from;
        private Integer to;
        private String name;
        private Date hired;

        public Integer getFrom() { return from; }
        public void setFrom(Integer from) { this.from = from; }
        public Integer getTo() { return to; }
        public void setTo(Integer to) { this.to = to; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Date getHired() { return hired; }
        public void setHired(Date hired) { this.hired = hired; }
    }

    /**
     * Shares name and hired with Bean but holds hired as a String, so copying into it needs a
     * Date-to-text conversion.
     */
    public static class Text {
        private String name;
        private String hired;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getHired() { return hired; }
        public void setHired(String hired) { this.hired = hired; }
    }

    /**
     * Every bean gets hired set to the epoch, so two built beans differ only in from, to and name.
     */
    private static Bean bean(int from, int to, String name) {
        Bean bean = new Bean();
        bean.setFrom(new Integer(from));
        bean.setTo(new Integer(to));
        bean.setName(name);
        bean.setHired(new Date(0));
        return bean;
    }


    @Test
    public void checksAndConvertsValues() throws Exception {
        Bean low = bean(1, 5, "10");
        Bean high = bean(10, 20, "9");
        List ranges = Arrays.asList(new Object[] {low, high});
        // The existing ranges are 1–5 and 10–20: 4–8 overlaps the first, while 6–9 falls in the
        // gap between them.
        assertTrue(ValidationUtil.validateIsRangeValueOverlapped(ranges, "from", "to", new Integer(4), new Integer(8)));
        assertFalse(ValidationUtil.validateIsRangeValueOverlapped(ranges, "from", "to", new Integer(6), new Integer(9)));
        assertFalse(ValidationUtil.isInRange(0, 10, 10));
        assertEquals(1234.5, NumberUtil.parseDouble("1,234.5"), 0);
        // A bare number is read as a percentage, so 5 becomes 0.05.
        assertEquals(0.05, NumberUtil.parseRatio("5"), 1e-12);
        assertEquals("1,234.50", NumberUtil.convertToString(1234.5, true));
        assertEquals("orderNo", StringUtil.toCamelCase("ORDER_NO"));
        // Every match of the pattern is returned, in order.
        assertArrayEquals(new String[] {"1", "22"}, StringUtil.extract("\\d+", "a1b22"));
        char[] chars = new char[2];
        // 0x1234 is split over two chars, high byte first, giving 0x12 then 0x34.
        CharUtil.copyInt2CharArray(chars, 0x1234, 0, 2);
        assertArrayEquals(new char[] {0x12, 0x34}, chars);
        assertEquals(1234, ConvertConstType.getInt("1,234", 0));
        assertEquals(new BigDecimal("12.35"), ConvertConstType.getBigDecimal("12.346", 2));
        assertEquals("\\u0041", ConvertConstType.getUnicode("A"));
        Map args = new HashMap();
        args.put("name", "Tom");
        args.put("amt", new Integer(5));
        // Placeholders are named keys of the map, and the Integer value is written as its text.
        assertEquals("Tom owes 5", MessageFormatter.format("{name} owes {amt}", args));

        List sorted = new ArrayList(ranges);
        // Both comparators get false, and the expected orders are descending. ObjectComparator
        // compares the names as text, where "9" sorts above "10", while NumericFieldComparator
        // reads them as numbers and puts 10 first.
        Collections.sort(sorted, new ObjectComparator("name", null, false));
        assertEquals(Arrays.asList(new Object[] {high, low}), sorted);
        Collections.sort(sorted, new NumericFieldComparator("name", null, false));
        assertEquals(ranges, sorted);
        Bean copy = bean(1, 5, "copy");
        // Only name differs between low and copy, and the change map holds the value from the
        // first argument, "10".
        assertEquals(Collections.singletonMap("name", "10"), PropertyUtil.getFieldChange(low, copy, null));
        PropertyUtil.copyProperties(high, copy, new HashSet(), false);
        // After high is copied into copy, every compared field matches, so no change is reported.
        assertEquals(Collections.EMPTY_MAP, PropertyUtil.getFieldChange(high, copy, null));
        assertEquals(Arrays.asList(new String[] {"a", "b"}), CollectionUtil.convertToList("a,b"));
        GenericRefCode a = new GenericRefCode("A", "Alpha", null);
        GenericRefCode b = new GenericRefCode("B", "Beta", null);
        // The filter entry carries only the code B, without a description, yet b is removed, so
        // the match does not depend on the description.
        assertEquals(Collections.singletonList(a), RefCodeUtil.filterOut(new ArrayList(Arrays.asList(new Object[] {a, b})),
                Collections.singletonList(new GenericRefCode("B", null, null))));
        HashMap descs = new HashMap();
        descs.put("zh", "Zhong");
        // There is no exact zh_CN entry, so the description comes from the zh language entry.
        assertEquals("Zhong", MltDescHelper.getMLTDesc("zh_CN", descs, "Default"));
        assertTrue(BOCHelper.nullEmptyCheck(new Object[] {"", null}, true));
        assertTrue(BOCHelper.compareValueCheck(new int[] {1, 5}, 3, true, false, false));
    }

    @Test
    public void parsesAPercentRatioOnce() {
        // The percent sign must divide by 100 only once: 5% is 0.05, not 0.0005.
        assertEquals(0.05, NumberUtil.parseRatio("5%"), 1e-12);
    }

    @Test
    public void parsesADecimalAmountAsWritten() {
        // equals compares scale, so the result must keep the two written decimals of 19.99.
        assertEquals(new BigDecimal("19.99"), NumberUtil.parseBigDecimal("19.99", null));
    }

    @Test
    public void roundsADecimalAmountAsWritten() {
        // As a decimal, 1.005 rounds half up to 1.01; the double nearest 1.005 lies just below it
        // and would round to 1.00.
        assertEquals(new BigDecimal("1.01"), ConvertConstType.getBigDecimal("1.005", 2));
    }

    @Test
    public void doublesLuhnDigitsFromTheRight() {
        // Doubling every second digit of 7992739871, starting at its rightmost digit, gives a
        // digit total of 67, and the check digit 3 brings it to 70.
        assertEquals("3", CreditCardUtil.calculateCheckDigit("7992739871"));
    }

    @Test
    public void writesDecimalHtmlCharacterReferences() {
        // Each character becomes a decimal reference padded to five digits: A is 65 and & is 38.
        assertEquals("&#00065;&#00038;", ConvertConstType.getHtmlTag("A&"));
    }

    @Test
    public void copiesADateIntoAStringPropertyAsText() throws Exception {
        Text text = new Text();
        PropertyUtil.copyProperties(bean(1, 5, "x"), text, new HashSet(), true);
        // With the last argument true, the Date in hired reaches the String property in the form
        // DateUtil.toString gives it.
        assertEquals(DateUtil.toString(new Date(0)), text.getHired());
        assertEquals("x", text.getName());
    }

    @Test
    public void copiesAChangedDate() throws Exception {
        Bean copy = bean(1, 5, "x");
        copy.setHired(new Date(1000));
        // The three-argument overload also overwrites a Date that differs, so 1000 ms goes back to
        // the epoch.
        PropertyUtil.copyProperties(bean(1, 5, "x"), copy, new HashSet());
        assertEquals(new Date(0), copy.getHired());
    }

    @Test(timeout = 5000)
    public void extractsAroundEmptyMatches() {
        // "\\d*" on "a1" matches empty at 0, "1" at 1 and empty at the end; the timeout fails the
        // test if an empty match stops the search from advancing.
        assertArrayEquals(new String[] {"", "1", ""}, StringUtil.extract("\\d*", "a1"));
    }

    @Test
    public void rangesSharingAnEndpointOverlapOnlyWhenInclusive() throws Exception {
        List ranges = Arrays.asList(new Object[] {bean(1, 5, "low")});
        // With the default overload a shared endpoint, 5, counts as an overlap. With both flags
        // false the endpoints are excluded, and 5–8 no longer touches 1–5.
        assertTrue(ValidationUtil.validateIsRangeValueOverlapped(ranges, "from", "to", new Integer(5), new Integer(8)));
        assertFalse(ValidationUtil.validateIsRangeValueOverlapped(ranges, "from", "to", new Integer(5), new Integer(8), false, false));
        assertTrue(ValidationUtil.compareRangeisOverlapped(1, 5, 0, 1));
        assertFalse(ValidationUtil.compareRangeisOverlapped(1, 5, 0, 1, false, false));
        Date d1 = new Date(0);
        Date d2 = new Date(86400000L);
        Date d3 = new Date(2 * 86400000L);
        // Date ranges that share the instant d2 behave the same way, whichever range comes first.
        assertTrue(ValidationUtil.compareRangeisOverlapped(d1, d2, d2, d3));
        assertFalse(ValidationUtil.compareRangeisOverlapped(d1, d2, d2, d3, false, false));
        assertTrue(ValidationUtil.compareRangeisOverlapped(d2, d3, d1, d2));
        assertFalse(ValidationUtil.compareRangeisOverlapped(d2, d3, d1, d2, false, false));
    }

    @Test
    public void comparesTheDateRangeOfAnElementOfTheList() throws Exception {
        Bean hired = bean(1, 5, "a");
        List list = Arrays.asList(new Object[] {hired, bean(1, 5, "b")});
        // Start and end both come from hired, so each bean spans the single epoch instant. The
        // fourth argument is itself an element of the list, and the check still reports an
        // overlap.
        assertTrue(ValidationUtil.validateIsRangeValueOverlapped(list, "hired", "hired", hired));
    }

    @Test
    public void describesANullCodeAsNull() {
        final List codes = Collections.singletonList(new GenericRefCode("A", "Alpha", null));
        // The proxy answers every request call with the code list, so any attribute the helper
        // reads yields codes.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return codes;
                    }
                });
        assertNull(MltDescHelper.getMLtDesc(request, Locale.ENGLISH, null, "codes"));
    }

    @Test
    public void sortsANullHeadOfAPathFirst() {
        // singletonMap accepts a null value, which gives a map whose path head "bean" is null.
        Map withBean = Collections.singletonMap("bean", bean(1, 5, "x"));
        Map without = Collections.singletonMap("bean", null);
        List sorted = new ArrayList(Arrays.asList(new Object[] {withBean, without}));
        Collections.sort(sorted, new ObjectComparator("bean.name"));
        // The null head sorts before the bean here and after it under the descending flag false,
        // so both comparators rank nulls lowest.
        assertEquals(Arrays.asList(new Object[] {without, withBean}), sorted);
        Collections.sort(sorted, new NumericFieldComparator("bean.from", null, false));
        assertEquals(Arrays.asList(new Object[] {withBean, without}), sorted);
    }

    @Test
    public void comparesBucketsAsTheOperandSays() {
        assertTrue(BOCHelper.compareValueCheck(new int[] {5, 6}, 3, true, false, true));
        assertTrue(BOCHelper.compareValueCheck(new int[] {3, 6}, 3, true, true, true));
        assertFalse(BOCHelper.compareValueCheck(new int[] {1, 2}, 3, true, true, false));
        assertTrue(BOCHelper.compareValueCheck(new int[] {1, 2}, 3, false, false, true));
    }

    @Test
    public void givesTheDefaultForANullNumber() {
        // A null text yields the given default; parseRatio takes no default and signals a null
        // text with NaN.
        assertEquals(1.5, NumberUtil.parseDouble(null, 1.5), 0);
        assertEquals(BigDecimal.ONE, NumberUtil.parseBigDecimal(null, BigDecimal.ONE));
        assertEquals(new Integer(7), NumberUtil.parseInteger(null, new Integer(7)));
        assertTrue(Double.isNaN(NumberUtil.parseRatio(null)));
    }

    @Test
    public void scalesUnderACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, yet the result must still be 3.14; the
        // finally block restores the default for the rest of the JVM.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(new BigDecimal("3.14"), NumberUtil.scaleBigDecimal(3.14159, 2));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
