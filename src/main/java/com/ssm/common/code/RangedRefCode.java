/*
 * A code entry that also carries a numeric lower and upper value.
 */
package com.ssm.common.code;

public interface RangedRefCode extends RefCode {
	double getFromVal();
	double getToVal();
}
