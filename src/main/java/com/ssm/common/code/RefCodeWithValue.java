/*
 * A code entry that carries an array of extra values.
 */
package com.ssm.common.code;

public interface RefCodeWithValue extends RefCode,RefCodeValues {

}
