/*
 * Validation routine for the "required" rule. It reads the field's property from the bean as a
 * string and passes when that value is neither null nor blank.
 */
package com.ssm.common.validator;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.GenericValidator;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.util.ValidatorUtils;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * The application's "required" routine of src/test/resources/valid/validator-rules.xml.
 */
public class RequiredRoutine {

	public static boolean validateRequired(Object bean, ValidatorAction va, Field field, ActionMessages errors) {
		if (!GenericValidator.isBlankOrNull(ValidatorUtils.getValueAsString(bean, field.getProperty()))) {
			return true;
		}
		// A null or blank value adds one message under the field's key, built from the action's
		// message key, and the check fails.
		errors.add(field.getKey(), new ActionMessage(va.getMsg()));
		return false;
	}
}
