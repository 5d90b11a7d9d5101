/*
 * Stand-in for the HartMath computer algebra library, which no package registry serves: only what
 * com.ssm.common.util.FormulaParser calls. It evaluates "k1=v1;k2=v2;expression" numerically by
 * handing the arithmetic on to exp4j.
 */
package com.hartmath;

import com.hartmath.expression.HObject;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import net.objecthunter.exp4j.ExpressionBuilder;

public class Main {

    public Main(String[] args, Writer out, Writer err, boolean interactive) {
        super();
    }

    /**
     * @param input assignments "name=expression;" followed by the expression to evaluate
     * @param head the evaluation head; only numeric evaluation (C.N) is offered
     * @return the numeric result
     */
    public HObject objectInterpreter(String input, HObject head, boolean trace) {
        String[] statements = input.split(";");
        Map variables = new HashMap();
        for (int i = 0; i < statements.length - 1; i++) {
            int eq = statements[i].indexOf('=');
            variables.put(statements[i].substring(0, eq).trim(),
                    new Double(evaluate(statements[i].substring(eq + 1), variables)));
        }
        return new HObject(String.valueOf(evaluate(statements[statements.length - 1], variables)));
    }

    private static double evaluate(String expression, Map variables) {
        return new ExpressionBuilder(expression).variables(variables.keySet()).build()
                .setVariables(variables).evaluate();
    }
}
