/*
 * A code entry with a numeric id and a start and optional expiry date.
 */
package com.ssm.common.code;

import java.util.Date;

public interface DateRangeRefCode extends RefCode {
	public Date getStartDt();
	public Date getExpiredDt();
	public Number getId();
}
