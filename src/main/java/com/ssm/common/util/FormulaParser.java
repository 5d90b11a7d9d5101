package com.ssm.common.util;

import com.hartmath.Main;
import com.hartmath.expression.HObject;
import com.hartmath.lib.C;
import com.ssm.common.exception.BocException;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is applied a formula to incurred amount and returns the amount.
 * 
 */
public final class FormulaParser {

    private static Main parser = null;

    static {
        // The parser is created once, when the class loads, and every call to parse shares it,
        // one call at a time.
        initParser();
    }

    /**
     * Default constructor.
     */
    private FormulaParser() {
        super();
    }

    /**
     * Build a formula with parameters.
     * 
     * @param formula
     *            the formula to be build.
     * @param keyValue
     *            the map which contains key-value.with the formed i=1;j=2...
     * @return the formed formula, i.e. i=1;j=2;formula
     */

    private static String buildFormula(String formula, Map keyValue) {
        StringBuffer buf = new StringBuffer();
        if (keyValue != null) {
            Iterator it = keyValue.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object o = keyValue.get(key);
                if (o != null) {
                    // Each non-null value becomes an assignment such as "i=1;" placed ahead of the
                    // formula. Entries with null values are left out, so that variable stays
                    // undefined in the formula. Assignment order follows the map's iteration
                    // order.
                    buf.append(key + "=" + o.toString() + ";");
                }
            }
        }
        buf.append(formula);
        return buf.toString();
    }

    /**
     * Passed a formula and uses it to work out the new incurred amount.
     * 
     * @param formula
     *            the formula needs to be parsed.
     * @param keyValue
     *            a map with the local variable.
     * @throws BocException
     *             if exception occurs when parse the formula.
     * @return a double value which is the new incurred amount.
     */
    public static synchronized double parse(String formula, Map keyValue)
        throws BocException {
        String f = buildFormula(formula, keyValue);

        try {
            HObject result = parser.objectInterpreter(f,
                C.N.f(), false);
            // The interpreter result is converted through its text form, so any result that does
            // not print as a plain number makes this line throw.
            return Double.parseDouble(result.toString());
        } catch (Exception se) {
            // The combined formula string, including the variable assignments, is passed as the
            // message argument.
            throw new BocException(se, "err.parser.invalid", new String[] { f });
        }
    }

    private static void initParser() {
        if (parser != null) {
            return;
        }

        // Both interpreter output streams go to a writer that discards everything, so interpreter
        // output is never seen.
        EmptyWriter em = new EmptyWriter();
        parser = new Main(new String[0], em, em, false);
    }

    protected static class EmptyWriter extends Writer {
        public void close() throws IOException {
        };

        public void flush() throws IOException {
        };

        public void write(char[] cbuf, int off, int len) throws IOException {
        };
    }
}
