/*
 * Works on reference-code lists and on beans that carry code fields. The two filterOut methods
 * remove matching entries from the source list in place and return that same list. Grouped entries
 * match on group and code, and any other pair matches on code alone. getCodeChangeCodes reads code
 * values from a bean by property name through Commons BeanUtils.
 */
package com.ssm.common.util;

import com.ssm.common.code.CodeChangeable;
import com.ssm.common.code.RefCode;
import com.ssm.common.code.RefCodeGroup;

import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

public final class RefCodeUtil {

	// Removes from source, for each target entry, the first entry with the same code (and group, when both are grouped).
	public static List filterOut(List source, List targetObj) {

		RefCode refCodeSource = null;
		RefCode refCodeTargetObj = null;
		RefCodeGroup refCodeSourceGrp = null;
		RefCodeGroup refCodeTargetObjGrp = null;
		for (int i = 0; i < targetObj.size(); i++) {

			refCodeTargetObj = (RefCode) targetObj.get(i);

			for (int j = 0; j < source.size(); j++) {

				refCodeSource = (RefCode) source.get(j);

				if ((refCodeSource instanceof RefCodeGroup) && (refCodeTargetObj instanceof RefCodeGroup)) {
					refCodeTargetObjGrp = (RefCodeGroup) refCodeTargetObj;
					refCodeSourceGrp = (RefCodeGroup) refCodeSource;
					if (refCodeTargetObjGrp.getGroup().equals(refCodeSourceGrp.getGroup()) && refCodeTargetObjGrp.getCode_().equals(refCodeSourceGrp.getCode_())) {
						// Breaking right after the removal keeps j from skipping an element. Each
						// target entry removes at most one source entry, so a source of [A, A] and
						// a target of [A] leaves [A].
						source.remove(j);
						break;
					}
				} else {
					// When only one of the two entries is grouped, the group is ignored. A null
					// source code throws NullPointerException here.
					if (refCodeSource.getCode_().equals(refCodeTargetObj.getCode_())) {
						source.remove(j);
						break;
					}
				}
			}
		}

		// The caller's list itself is changed.
		return source;
	}

	// Same as filterOut(List, List); groupCode is not used.
	public static List filterOut(List source, List targetObj, String groupCode) {

		RefCode refCodeSource = null;
		RefCode refCodeTargetObj = null;
		RefCodeGroup refCodeSourceGrp = null;
		RefCodeGroup refCodeTargetObjGrp = null;
		for (int i = 0; i < targetObj.size(); i++) {

			refCodeTargetObj = (RefCode) targetObj.get(i);

			for (int j = 0; j < source.size(); j++) {

				refCodeSource = (RefCode) source.get(j);

				if ((refCodeSource instanceof RefCodeGroup) && (refCodeTargetObj instanceof RefCodeGroup)) {
					refCodeTargetObjGrp = (RefCodeGroup) refCodeTargetObj;
					refCodeSourceGrp = (RefCodeGroup) refCodeSource;
					if (refCodeTargetObjGrp.getGroup().equals(refCodeSourceGrp.getGroup()) && refCodeTargetObjGrp.getCode_().equals(refCodeSourceGrp.getCode_())) {
						source.remove(j);
						break;
					}
				} else {
					if (refCodeSource.getCode_().equals(refCodeTargetObj.getCode_())) {
						source.remove(j);
						break;
					}
				}
			}
		}

		return source;
	}
	public static String[] getCodeChangeCodes(CodeChangeable codeChangeable) throws Exception {
		String[] fieldNames = codeChangeable.getCodeFieldNames();
		// A null or empty name array yields null, not an empty array.
		if (fieldNames != null && fieldNames.length > 0) {
			String[] codes = new String[fieldNames.length];
			// The codes keep the order of the field names. Any property that is not a String fails
			// the cast.
			for (int i = 0; i < fieldNames.length; i++)
				codes[i] = (String) PropertyUtils.getSimpleProperty(codeChangeable, fieldNames[i]);
			return codes;
		}		
		return null;
	}
}
