/*
 * Declares a lookup returning every entry of an id, valid on any date.
 */
package com.ssm.common.code;

import java.util.List;

public interface DateRangeCodeProvider {
	public List getDateRangeCode(String codeId);
}
