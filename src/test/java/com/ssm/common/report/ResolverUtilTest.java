/*
 * Checks ResolverUtil path resolution over a map: dotted properties, indexed lists and arrays
 * including primitive ones, keys starting with $, and optional formats for dates and numbers. It
 * also covers a fallback value for missing, out-of-range or blank results, and getSize for
 * collections, a single object and absent names.
 */
package com.ssm.common.report;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ResolverUtilTest {

    @Test
    public void resolvesAndFormatsPaths() {
        Map data = new HashMap();
        // GregorianCalendar months count from zero, so month 11 formats as 12 under yyyy/MM/dd.
        data.put("day", new GregorianCalendar(2020, 11, 25).getTime());
        data.put("sum", new BigDecimal("1234.567"));
        data.put("count", new Integer(7));
        data.put("rows", Arrays.asList(new Object[] {Collections.singletonMap("name", "a"), Collections.singletonMap("name", "b")}));
        data.put("arr", new String[] {"x"});
        data.put("$ctx", Collections.singletonMap("name", "c"));
        data.put("blank", " ");
        data.put("nums", new int[] {4, 5});

        assertEquals("2020/12/25", ResolverUtil.resolveValue("day", data, "yyyy/MM/dd"));
        // The #,##0.00 pattern rounds 1234.567 to two places as 1234.57 and groups thousands with
        // a comma.
        assertEquals("1,234.57", ResolverUtil.resolveValue("sum", data, "#,##0.00"));
        assertEquals("7", ResolverUtil.resolveValue("count", data));
        assertEquals("b", ResolverUtil.resolveValue("rows[1].name", data));
        assertEquals("c", ResolverUtil.resolveValue("$ctx.name", data));
        // A path can continue after an index; here toString on the element x yields x.
        assertEquals("x", ResolverUtil.resolveValue("arr[0].toString", data));
        // The fourth argument is the fallback. It is used for an index past the end, a value of
        // only whitespace, and a path through a missing property.
        assertEquals("-", ResolverUtil.resolveValue("arr[3]", data, null, "-"));
        assertEquals("-", ResolverUtil.resolveValue("blank", data, null, "-"));
        assertEquals("-", ResolverUtil.resolveValue("rows[0].missing.deeper", data, null, "-"));
        assertEquals(2, ResolverUtil.getSize("rows", null, data));
        // With $ctx as context, name resolves to one non-collection value, which counts as 1.
        assertEquals(1, ResolverUtil.getSize("name", "$ctx", data));
        // An unknown name with an empty context gives 0 rather than an error.
        assertEquals(0, ResolverUtil.getSize("none", "", data));
        // Primitive int arrays are sized and indexed like object arrays.
        assertEquals(2, ResolverUtil.getSize("nums", null, data));
        assertEquals("5", ResolverUtil.resolveValue("nums[1]", data));
    }
}
