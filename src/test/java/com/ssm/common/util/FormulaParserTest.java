/*
 * Evaluates formulas over a variable map with FormulaParser, and expects a BocException with code
 * err.parser.invalid when a variable is null.
 */
package com.ssm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ssm.common.exception.BocException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FormulaParserTest {

    @Test
    public void evaluatesFormulaWithVariables() throws Exception {
        Map values = new HashMap();
        values.put("i", new Integer(1));
        values.put("j", "2");
        // j is the String "2" and is read as a number: 1 × 2 + 2 = 4.0.
        assertEquals(4.0, FormulaParser.parse("i*2+j", values), 0.0);
    }

    @Test
    public void failsOnFormulaThatDoesNotEvaluate() {
        Map values = new HashMap();
        values.put("i", new Integer(1));
        values.put("k", null);
        try {
            FormulaParser.parse("i+k", values);
            fail();
        } catch (BocException e) {
            assertEquals("err.parser.invalid", e.getErrCode());
        }
    }
}
