/*
 * Holds message keys for errors raised while maintaining code records: approval rights, duplicate,
 * pending or future-queued codes, overlapping validity periods, start and expiry date ordering,
 * and the record status needed to delete, confirm deletion or approve. It declares no behaviour
 * and does not extend any exception type. The values are plain strings of the kind taken as the
 * code argument of BocException or DaoException.
 */
package com.ssm.common.exception;

public class CodeChangeException {
	public static final String USER_NOT_AUTHORIZED_TO_APPR = "err.user.not.authorized.to.approve";
	public static final String SAME_CODE_PENDING_APPR_OR_ACTIVE = "err.same.code.pending.for.approve.or.active";
	public static final String PERIOD_OVERLAPPED_WITH_ACTIVE_RECORD = "err.period.overlapped.with.active.record";
	public static final String START_DT_OVERLAPPED_EXP_DT = "err.start.dt.overlapped.exp.dt";
	public static final String INVALID_STATUS_FOR_DELETE = "err.invalid.status.for.delete";
	public static final String INVALID_STATUS_FOR_CONFIRM_DELETION = "err.invalid.status.for.confirm.delete";
	public static final String INVALID_STATUS_FOR_APPROVE = "err.invalid.status.for.approve";
	/**
	 * Two keys relate a start date to today's date, and their text differs, so each value must
	 * match its own message entry.
	 */
	public static final String START_DT_EARLIER_THAN_TODAY_DT = "err.start.dt.earlier.than.today.dt";
	public static final String PREV_CODE_RECORD_NOT_FOUND = "err.previous.code.record.not.found";
	public static final String START_DT_MUST_EQUAL_OR_AFTER_TODATE = "err.startDt.must.equal.or.after.today.date";
	public static final String DELETE_OLD_RECORD_NOT_ALLOW = "err.delete.old.record.not.allow";
	public static final String SAME_CODE_EXIST_IN_FUTURE_QUEUE= "err.same.code.exist.in.future.queue";
	public static final String START_DT_MUST_EQUAL_OR_AFTER_CURRENT_START_DT = "err.startDt.must.equal.or.after.current.start.date";
	public static final String START_DT_CANNOT_GREATER_THAN_CURRENT_START_DT = "err.start.dt.cannot.greater.curr.start.dt";
	
}
