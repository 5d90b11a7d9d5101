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
        assertEquals(4.0, FormulaParser.parse("i*2+j", values), 0.0);
        values.put("amt", new Double(1000.5));
        assertEquals(900.45, FormulaParser.parse("amt*0.9", values), 1e-9);
    }

    @Test
    public void failsOnFormulaThatDoesNotEvaluate() {
        Map values = new HashMap();
        values.put("i", new Integer(1));
        values.put("k", null);
        String[] formulas = {"i+k", "i*"};
        for (int n = 0; n < formulas.length; n++) {
            try {
                FormulaParser.parse(formulas[n], values);
                fail(formulas[n]);
            } catch (BocException e) {
                assertEquals("err.parser.invalid", e.getErrCode());
            }
        }
    }
}
