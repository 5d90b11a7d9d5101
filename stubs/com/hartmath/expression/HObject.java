/*
 * Stand-in for the HartMath computer algebra library, which no package registry serves: only what
 * com.ssm.common.util.FormulaParser calls. An expression object is held here as its printed form.
 */
package com.hartmath.expression;

public class HObject {

    private final String text;

    public HObject(String text) {
        this.text = text;
    }

    /**
     * @return this object as the head of a function; the stand-in has no function objects
     */
    public HObject f() {
        return this;
    }

    public String toString() {
        return text;
    }
}
