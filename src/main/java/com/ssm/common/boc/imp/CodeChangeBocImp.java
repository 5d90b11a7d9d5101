/*
 * Runs versioned code records through a status lifecycle, reading and writing every field by
 * property name through PropertyUtils on objects cast to CodeChangeable. insert stores a new row
 * as pending "P". approve turns a "T" or "P" row into "A", and confirmDeletion turns a "T" row
 * into "D"; both stamp the approver and cut off the currently effective row with the same codes,
 * saving its id and old expiry in the prev fields so rollback can restore it. delete chooses, by
 * status and dates, between rolling back to pending, removing the row, or inserting a "T" copy
 * that awaits confirmDeletion. update revalidates the dates and then, depending on status, inserts
 * a new pending row, overwrites in place, or changes only the expiry. The dao and approval check
 * come from setters and must be set before any call.
 */
package com.ssm.common.boc.imp;

import com.ssm.common.boc.CodeChangeBoc;
import com.ssm.common.code.CodeChangeable;
import com.ssm.common.dao.CodeChangeDao;
import com.ssm.common.exception.BocException;
import com.ssm.common.sec.ApprovalCheck;
import com.ssm.common.sec.UserEnvironmentHelper;
import com.ssm.common.util.DateUtil;
import com.ssm.common.util.ObjectCloner;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class CodeChangeBocImp extends BocImp implements CodeChangeBoc {
	/**
	 * Every lookup and write goes through this dao; it stays null until setCodeChangeDao is
	 * called.
	 */
	private CodeChangeDao codeChangeDao;
	/**
	 * Only consulted when allowSameUserApprove is false.
	 */
	private ApprovalCheck approvalCheck;
	
	// allow deleting old record or not. 
	// default is true.	
	private boolean allowDeleteOldRecord = true; 
	
	/**
	 * When true, approve skips approvalCheck entirely, so any logged-in user can approve.
	 */
	protected boolean allowSameUserApprove = false;
	/**
	 * Optional flag property; on approve a value of "Y" marks the replaced row "I" and clears the
	 * flag here, and in update it switches which start-date rule applies.
	 */
	String invalidFieldName = "invalid";

	/*
		remove previous effective code if any
	 */
	public Object approve(Number codeId) throws BocException {
		// Loaded with the subclass data class; only the status decides whether approval may
		// proceed.
		Object codeObject = codeChangeDao.findByPK(codeId, getDataObjClass());
		CodeChangeable codeChangeable = (CodeChangeable) codeObject;
		Date startDt = null;
		String status = null;
		
		try {
			startDt = (Date) PropertyUtils.getSimpleProperty(codeObject, codeChangeable.getStartDtFieldName());
			status = (String) PropertyUtils.getSimpleProperty(codeObject, "status");
		} catch (Exception e) {
			throw new BocException(e);
		}
		
		// Only "T" and "P" rows can be approved; an already approved "A" row gets
		// err.invalid.status.for.approve.
		if (!"T".equals(status) && !"P".equals(status)) {
			throw new BocException("err.invalid.status.for.approve");
		}
		
		// Refuses to queue a second future version: an approved row with the same codes starting
		// after now blocks this approval.
		validateDupFutureRecords(codeChangeable);
		
		approve(codeObject, "A");	
		return codeObject;
	}
	
	/*
		set approval info and the given status, and cut off the expired date
		of the previous effective code at the start date of this record.
	 */
	protected void approve(Object codeObject, String status) throws BocException {
		if (codeObject != null) {
			CodeChangeable codeChangeable = (CodeChangeable) codeObject;
			Date startDt = null;
			
			try {
				startDt = (Date) PropertyUtils.getSimpleProperty(codeObject, codeChangeable.getStartDtFieldName());
			} catch (Exception e) {
				throw new BocException(e);
			}
						
			String username = UserEnvironmentHelper.getLoginName();					
			// The login name must pass approvalCheck unless same-user approval is switched on.
			if (!allowSameUserApprove && !approvalCheck.canApprove(codeObject, username)) {
				throw new BocException("err.user.not.authorized.to.approve", username);
			}
			
			Date currentDt = DateUtil.getCurrentDate();
			String[] codes = null;
			
			if (startDt != null) {
				// The copy makes compareTo work on plain millisecond values, whatever Date
				// subclass the property holds.
				startDt = new Date(startDt.getTime()); // copy as a plain Date
				
				// A start date already in the past is clamped to today, so the previous row's
				// expiry is never moved backwards; e.g. start on the 3rd, approved on the 5th,
				// cuts the old row at the 5th.
				if (startDt.compareTo(currentDt) < 0) {
					startDt = currentDt;
				}
			}
			
			try {
				// Codes are read only to decide whether a predecessor lookup happens; getCodes
				// returns null when no code field names are declared.
				codes = getCodes(codeChangeable, codeChangeable.getCodeFieldNames());
				PropertyUtils.setSimpleProperty(codeChangeable, "apprBy", username);
				PropertyUtils.setSimpleProperty(codeChangeable, "apprDt", currentDt);
				PropertyUtils.setSimpleProperty(codeChangeable, "status", status);
			} catch (Exception e) {
				throw new BocException(e);
			}	

			if (codes != null) {
				// Only the first returned row is treated as the effective predecessor.
				List recordsList = codeChangeDao.findEffectiveCodeByCodeNDate(codeChangeable);
				
				if (recordsList != null && !recordsList.isEmpty()) {
					Object prevCodeObject = recordsList.get(0);
					Object prevId = null;
					Object prevExpiredDt = null;
					Object invalid = null;				
					
					try {
						// A missing property leaves invalid null, which counts as not flagged.
						invalid = PropertyUtils.getSimpleProperty(codeChangeable, invalidFieldName); 
					} catch (Exception e) {
						// ignore if the field not exits
					} 
					
					try {
						prevId = PropertyUtils.getSimpleProperty(prevCodeObject, codeChangeable.getIdFieldName());
						prevExpiredDt = PropertyUtils.getSimpleProperty(prevCodeObject, codeChangeable.getExpiredDtFieldName());
						
						// The predecessor is cut only when it has both an id and an expiry; its id
						// and old expiry are kept on this row so rollback can put the expiry back.
						if (prevId != null && prevExpiredDt != null) {
							PropertyUtils.setSimpleProperty(codeObject, codeChangeable.getPrevIdFieldName(), prevId);
							PropertyUtils.setSimpleProperty(codeObject, codeChangeable.getPrevExpiredDtFieldName(), prevExpiredDt);
							PropertyUtils.setSimpleProperty(prevCodeObject, codeChangeable.getExpiredDtFieldName(), startDt);

							// Invalidation: this row's flag is cleared while the replaced row
							// becomes status "I" and carries the flag instead.
							if (invalid != null && "Y".equals(invalid)) {
								PropertyUtils.setSimpleProperty(codeObject, invalidFieldName, "");
								PropertyUtils.setSimpleProperty(prevCodeObject, "status", "I");
								PropertyUtils.setSimpleProperty(prevCodeObject, invalidFieldName, "Y");
							}
							
							 //reset expired date of previous effective code
							codeChangeDao.update(prevCodeObject);
						} 
					} catch (Exception e) {
						throw new BocException(e);
					}		
					
				}
			}
			
			// This row is saved whether or not a predecessor was found, and the cache is refreshed
			// afterwards.
			codeChangeDao.update(codeObject);
			refreshCache();
		}
	}

	/*
		reuse approve module to remove an effective code if user decided to confirm deletion.
	 */
	public Object confirmDeletion(Number codeId) throws BocException {
		// A missing row returns null without error.
		Object codeObject = codeChangeDao.findByPK(codeId, getDataObjClass());
		
		if (codeObject != null) {
			CodeChangeable codeChangeable = (CodeChangeable) codeObject;
			
			String status = null;
			try {
				status = (String) PropertyUtils.getSimpleProperty(codeObject, "status");
			} catch (Exception e) {
				throw new BocException(e);
			}
			
			// Only "T" rows, the copies that delete inserts for still-effective records, can be
			// confirmed.
			if (!"T".equals(status)) {
				throw new BocException("err.invalid.status.for.confirm.delete");
			}
			
			// Final status "D"; the approve path cuts the still-effective row at this copy's start
			// date, or today if that has passed.
			approve(codeObject, "D");	
		}
			
		return codeObject;
	}
	
	public Object delete(Number codeId) throws BocException {
		Object codeObject = codeChangeDao.findByPK(codeId, getDataObjClass());

		if (codeObject != null) {
			CodeChangeable codeChangeable = (CodeChangeable) codeObject;
			String status = null;
			Date startDt = null;
			Date expiredDt = null;
			Date currentDt = DateUtil.getCurrentDate();
			Number prevId = null;
			
			try {
				status = (String) PropertyUtils.getSimpleProperty(codeObject, "status");
				startDt = (Date) PropertyUtils.getSimpleProperty(codeObject, codeChangeable.getStartDtFieldName());
				expiredDt = (Date) PropertyUtils.getSimpleProperty(codeObject, codeChangeable.getExpiredDtFieldName());
				
				// remove the time
				startDt = DateUtil.toDate(DateUtil.toString(startDt));
				expiredDt = DateUtil.toDate(DateUtil.toString(expiredDt));
				prevId = (Number) PropertyUtils.getSimpleProperty(codeObject, codeChangeable.getPrevIdFieldName());
			} catch (Exception e) {
				throw new BocException(e);
			}
			
			// Copies as plain Date so the comparisons below use millisecond values only.
			startDt = new Date(startDt.getTime());
			expiredDt = new Date(expiredDt.getTime());
			
			// Approved or deleted rows, with today as the 10th: a start on the 12th is rolled back
			// to pending; an expiry on or before the 10th is removed if old-record deletion is
			// allowed; a start on the 5th with expiry on the 20th gets a "T" copy.
			if ("A".equals(status) || "D".equals(status)) {
				if (startDt.compareTo(currentDt) > 0) {
					// rollback which is before start date
					rollback(codeObject);
					try {
						PropertyUtils.setSimpleProperty(codeObject, "status", "P");
					} catch (Exception e) {
						// A failed status change is only printed, and the update still runs.
						e.printStackTrace();
					}
					codeChangeDao.update(codeObject);
				} else if (expiredDt.compareTo(currentDt) <= 0) {
					// decide to remove a record that has been expired
					if (allowDeleteOldRecord) {
						codeChangeDao.delete(codeObject);
					} else {
						throw new BocException("err.delete.old.record.not.allow");
					}
				} else if (expiredDt.after(currentDt)) {
					// deletion requires
					// a. user confirmation
					// b. remain with status approve
					try {
						// The original row stays approved; only the clone carries "T" until
						// confirmDeletion acts on it.
						Object clonedObj = ObjectCloner.copy(codeObject);
						if (clonedObj != null) {
							PropertyUtils.setSimpleProperty(clonedObj, "status", "T");
							codeChangeDao.insert(clonedObj);	
						}
					} catch (Exception e) {
						throw new BocException(e);
					}						
				} 
			} else if ("P".equals(status) || "T".equals(status)) {
				// Pending rows and unconfirmed "T" copies are simply removed; any other status is
				// rejected.
				codeChangeDao.delete(codeObject);
			} else {
				throw new BocException("err.invalid.status.for.delete");
			}	
		}
		
		return codeObject;
	}
	
	public void insert(Object codeObject) throws BocException {
		CodeChangeable codeChangeable = (CodeChangeable) codeObject;
		String[] codes = null;
		Date startDt = null;
		Date expiredDt = null;
		Date currentDt = DateUtil.getCurrentDate();
		
		try {
			codes = getCodes(codeChangeable, codeChangeable.getCodeFieldNames());
			startDt = (Date) PropertyUtils.getSimpleProperty(codeChangeable, codeChangeable.getStartDtFieldName());
			expiredDt = (Date) PropertyUtils.getSimpleProperty(codeChangeable, codeChangeable.getExpiredDtFieldName());
		} catch (Exception e) {
			throw new BocException(e);
		}
		
		// Any existing row with the same codes that is pending or approved blocks the insert; "T"
		// and other statuses do not.
		if(codes != null) {
			List recordsList = codeChangeDao.findCodeByCodeNStartDt(codeChangeable);
			
			if (recordsList != null && !recordsList.isEmpty()) {
				Iterator iterator = recordsList.iterator();
				Object codeObjTemp = null;
				String statusTemp = null;
				Date startDtTemp = null;
				
				while (iterator.hasNext()) {
					codeObjTemp = iterator.next();
					
					try {
						statusTemp = (String) PropertyUtils.getSimpleProperty(codeObjTemp, "status");
						startDtTemp = (Date) PropertyUtils.getSimpleProperty(codeObjTemp, codeChangeable.getStartDtFieldName());
					} catch (Exception e) {
						throw new BocException(e);
					} 
					
					if ("P".equals(statusTemp) 
							|| "A".equals(statusTemp)) {
						throw new BocException("err.same.code.pending.for.approve.or.active");
					} 
				}
			}
		}
		
		if (startDt != null) {
			startDt = new Date(startDt.getTime()); // copy as a plain Date
			int startDtCompared = startDt.compareTo(currentDt);
			
			// A start before today is rejected. A start equal to today is stored with the current
			// date-time, while the local date-only copy is still used for the expiry check below.
			if (startDtCompared < 0) {
				throw new BocException("err.start.dt.earlier.than.today.dt", DateUtil.toString(currentDt));
			}
			
			if (startDtCompared == 0) {
				try {
					PropertyUtils.setProperty(codeChangeable, codeChangeable.getStartDtFieldName(), DateUtil.getCurrentDateTime());
				} catch (Exception e) {
					throw new BocException(e);
				}
			}
		}	
		
		// The start must fall strictly before the expiry, so equal dates are rejected; a null
		// expiry skips the check.
		if (startDt != null && expiredDt != null) {
			int startDtExpiredDtCompare = startDt.compareTo(expiredDt);
			
			if (startDtExpiredDtCompare >= 0) {
				throw new BocException("err.start.dt.overlapped.exp.dt");
			}
		}
		
		try {
			// New rows always start as pending, whatever status the caller set.
			PropertyUtils.setProperty(codeObject, "status", "P");
		} catch (Exception e) {
			throw new BocException(e);
		}

		codeChangeDao.insert(codeObject);
	}

	/**
	 * Restores the predecessor's expiry from the prev fields saved by approve; a prevId of null or
	 * 0 means there is nothing to restore, and a prevId whose row is gone raises an error.
	 */
	protected void rollback(Object codeObject) throws BocException {
		if (codeObject != null) {
			CodeChangeable codeChangeable = (CodeChangeable) codeObject;
			Number prevId = null;
			Date prevExpiredDt = null;
			
			try {
				prevId = (Number) PropertyUtils.getSimpleProperty(codeObject, codeChangeable.getPrevIdFieldName());
				prevExpiredDt = (Date) PropertyUtils.getSimpleProperty(codeObject, codeChangeable.getPrevExpiredDtFieldName());
			} catch (Exception e) {
				throw new BocException(e);
			}
			
			if (prevId != null && prevId.intValue() != 0) {
				Object prevCodeObject = codeChangeDao.findByPK(prevId, getDataObjClass());
				
				if (prevCodeObject == null) {
					throw new BocException("err.previous.code.record.not.found");
				}
				
				try {
					// restore back expired date of previous record
					PropertyUtils.setSimpleProperty(prevCodeObject, codeChangeable.getExpiredDtFieldName(), prevExpiredDt);
				} catch (Exception e) {
					throw new BocException(e);
				}

				codeChangeDao.update(prevCodeObject);
			}
		}
	}
	
	public void update(Object codeObject) throws BocException {
		Date startDt = null;
		Date oldStartDt = null;
		Date expiredDt = null;
		Number codeId = null;
		String status = null;
		String invalid = null;
		Object oldCodeObject = null;
		CodeChangeable codeChangeable = (CodeChangeable) codeObject;
		Date currentDt = DateUtil.getCurrentDate();
		Date currentDtTime = DateUtil.getCurrentDateTime();
		
		try {		
			invalid = (String) PropertyUtils.getSimpleProperty(codeChangeable, invalidFieldName);
		} catch (Exception e) {
			// ignore if the field not exits
		} 
		
		try {
			codeId = (Number) PropertyUtils.getSimpleProperty(codeChangeable, codeChangeable.getIdFieldName());
			startDt = (Date) PropertyUtils.getSimpleProperty(codeChangeable, codeChangeable.getStartDtFieldName());
			expiredDt = (Date) PropertyUtils.getSimpleProperty(codeChangeable, codeChangeable.getExpiredDtFieldName());
			status = (String) PropertyUtils.getSimpleProperty(codeChangeable, "status");

			if (codeId != null) {
				// The stored copy is loaded with the runtime class of the incoming object and
				// serves as the baseline for the checks below.
				oldCodeObject = codeChangeDao.findByPK(codeId, codeObject.getClass());		
			}
		} catch (Exception e) {
			throw new BocException(e);
		}
		
		// An empty expiry leaves the record open-ended, as insert accepts it.
		int startDtExpiredDtCompared = expiredDt == null ? -1 : startDt.compareTo(expiredDt);
		
		// A flagged row may only move its start earlier than the stored start. Otherwise a start
		// before today is rejected unless the subclass hook bypasses the check.
		if (invalid != null && "Y".equals(invalid)) {
			if (oldCodeObject != null) {
				try {
					oldStartDt = (Date) PropertyUtils.getSimpleProperty(oldCodeObject, codeChangeable.getStartDtFieldName());
				} catch (Exception e) {
					throw new BocException(e);
				}
				
				if (oldStartDt != null) {
					int startDtCompared = startDt.compareTo(oldStartDt);
					
					if (startDtCompared > 0) {
						throw new BocException("err.start.dt.cannot.greater.curr.start.dt", DateUtil.toString(oldStartDt));
					}
				}
			}
		} else {
			int startDtCompared = startDt.compareTo(currentDt);
			if (startDtCompared < 0 && isNotBypassStartDtCheckingIfPending(status)) {
				throw new BocException("err.startDt.must.equal.or.after.current.start.date", DateUtil.toString(currentDt));
			}
		}

		// With a null expiry the comparison is fixed at -1, so this check passes.
		if (startDtExpiredDtCompared >= 0) {
			throw new BocException("err.start.dt.overlapped.exp.dt");
		}
		
		// Editing an approved row makes the incoming object pending. If the stored start has
		// already been reached, it is inserted as a new pending row after the future-duplicate
		// check. If the stored start is still ahead, the approval has not taken effect yet, so the
		// predecessor's expiry is restored and the row is overwritten in place.
		if ("A".equals(status)) {
			// If the status is approve, we need to create a new pending approve record
			try {
				PropertyUtils.setSimpleProperty(codeChangeable, "status", "P");
			
				if (oldCodeObject != null) {
					oldStartDt = (Date) PropertyUtils.getSimpleProperty(oldCodeObject, codeChangeable.getStartDtFieldName());
				} 
					
				// A same-day start becomes the current date-time, as in insert.
				if (startDt.getTime() == DateUtil.getCurrentDate().getTime()) {
					PropertyUtils.setSimpleProperty(codeChangeable, codeChangeable.getStartDtFieldName(), DateUtil.getCurrentDateTime());
				}
					
			} catch (Exception e) {
				throw new BocException(e);
			}
			
			oldStartDt = new Date(oldStartDt.getTime()); // copy as a plain Date
			if (oldStartDt.compareTo(currentDtTime) <= 0) {
				validateDupFutureRecords(codeChangeable);	
				
				codeChangeDao.insert(codeObject);
			} else {
				Number prevId = null;
				
				try {
					prevId = (Number) PropertyUtils.getSimpleProperty(codeChangeable, codeChangeable.getPrevIdFieldName());
				} catch (Exception e) {
					throw new BocException(e);
				}
				
				if (prevId != null && prevId.intValue() != 0) {
					rollback(codeObject);
				}
				codeChangeDao.update(codeObject);
			}
		} else if ("P".equals(status)) {
			try {
				if (startDt.getTime() == currentDt.getTime()) {
					PropertyUtils.setSimpleProperty(codeChangeable, codeChangeable.getStartDtFieldName(), DateUtil.getCurrentDateTime());
				}
			} catch (Exception e) {
				throw new BocException(e);
			}
			
			if (oldCodeObject != null) {
				try {
					// Incoming values are copied onto the stored object, and the stored object is
					// saved; without a stored row the incoming object is saved directly.
					PropertyUtils.copyProperties(oldCodeObject, codeObject);
				} catch (Exception e) {
					throw new BocException(e);
				}
				
				codeChangeDao.update(oldCodeObject);
			} else {
				codeChangeDao.update(codeObject);
			}
		} else if ("T".equals(status)) {
			// update the expired date of the stored record and keep its status.
			try {
				// Every other incoming change is discarded; only the expiry reaches the stored
				// row.
				PropertyUtils.setSimpleProperty(oldCodeObject, codeChangeable.getExpiredDtFieldName(), expiredDt);
			} catch (Exception e) {
				throw new BocException(e);
			}
			
			codeChangeDao.update(oldCodeObject);
		} 
	}
	
	/**
	 * Only approved rows starting after the current date-time count, so a version already in
	 * effect does not block approval or re-insertion.
	 */
	public void validateDupFutureRecords(CodeChangeable codeChangeable) throws BocException {
		List recordsList = codeChangeDao.findCodeByCodeNStartDt(codeChangeable);
		
		if (recordsList != null && !recordsList.isEmpty()) {
			Iterator iterator = recordsList.iterator();
			Object codeObjTemp = null;
			String statusTemp = null;
			Date startDtTemp = null;
			
			while (iterator.hasNext()) {
				codeObjTemp = iterator.next();
				
				try {
					statusTemp = (String) PropertyUtils.getSimpleProperty(codeObjTemp, "status");
					startDtTemp = (Date) PropertyUtils.getSimpleProperty(codeObjTemp, codeChangeable.getStartDtFieldName());
				} catch (Exception e) {
					throw new BocException(e);
				} 
				
				if ("A".equals(statusTemp) 
						&& startDtTemp.after(DateUtil.getCurrentDateTime()) ) { 
					throw new BocException("err.same.code.exist.in.future.queue");
				} 
			}
		}
	}

	/**
	 * Reads each named property as a String, in the given order; the null result for no names
	 * makes callers skip their code-based lookups.
	 */
	private String[] getCodes(Object codeObject, String[] fieldNames) throws Exception {
		if (fieldNames != null && fieldNames.length > 0) {
			String[] codes = new String[fieldNames.length];
			
			for (int i = 0; i < fieldNames.length; i++) {
				codes[i] = (String) PropertyUtils.getSimpleProperty(codeObject, fieldNames[i]);
			}
			
			return codes;
		}
		
		return null;
	}
	
	/**
	 * The class passed to findByPK in approve, confirmDeletion, delete and rollback.
	 */
	public abstract Class getDataObjClass();

	/**
	 * Called after each successful approve or confirmDeletion save, so subclasses can reload
	 * cached codes.
	 */
	protected abstract void refreshCache() throws BocException;

	public void setApprovalCheck(ApprovalCheck check) {
		approvalCheck = check;
	}

	public void setCodeChangeDao(CodeChangeDao dao) {
		codeChangeDao = dao;
	}
	
	/**
	 * Affects only the removal of expired approved or deleted rows in delete.
	 */
	public void setAllowDeleteOldRecord(boolean b) {
		allowDeleteOldRecord = b;
	}

	public void setAllowSameUserApprove(boolean allowSameUserApprove) {
		this.allowSameUserApprove = allowSameUserApprove;
	}

	/**
	 *  This is to enable add option to check whether to bypass the checking of start date in boc level.
	 *  In case system has the requirement to allow previous month start date then override this function.
	 * @return true if not bypass the checking otherwise return false
	 */
	public boolean isNotBypassStartDtCheckingIfPending(String status){
		// The status is passed in so an override can decide per status; the default of true always
		// enforces the not-before-today rule.
		return true;
	}
}
