/*
 * Decides whether a user may approve a bean by reading its updateBy property, or its createBy
 * property when updateBy is null. The user is refused only when that name equals theirs. Any
 * reflection or cast failure is wrapped in BocException.
 */
package com.ssm.common.sec.imp;

import com.ssm.common.exception.BocException;
import com.ssm.common.sec.ApprovalCheck;

import org.apache.commons.beanutils.PropertyUtils;

public class UpdateCannotApprCheck implements ApprovalCheck {

	private static final String CREATED_BY = "createBy";
	private static final String UPDATE_BY = "updateBy";

	public boolean canApprove(Object bean, String username) throws BocException {
		try {
			String lastUpdateBy = (String) PropertyUtils
					.getSimpleProperty(bean, UPDATE_BY);
			// A non-null updateBy decides on its own. For example, updateBy "amy", createBy "bob"
			// and user "bob" gives true.
			if (lastUpdateBy != null) {
				if (lastUpdateBy.equals(username)) {
					return false;

				} else {
					return true;
				}
			}
			String createBy = (String) PropertyUtils.getSimpleProperty(bean,
					CREATED_BY);
			if (createBy == null) {
				return true;
			} else {
				if (!createBy.equals(username)) {
					return true;
				} else {
					return false;
				}
			}

		} catch (Exception e) {
			throw new BocException(e);
		}
	}

}
