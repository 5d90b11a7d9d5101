/*
 * Stand-in for the HartMath computer algebra library, which no package registry serves: only what
 * com.ssm.common.util.FormulaParser calls. N is the numeric evaluation head.
 */
package com.hartmath.lib;

import com.hartmath.expression.HObject;

public class C {

    public static final HObject N = new HObject("N");
}
