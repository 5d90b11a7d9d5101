/*
 * Runs a named Commons Validator form against an object, using the module's resources and the
 * current user's locale. Any messages are routed into a ValidationErrors through Spring's
 * ValidationUtils entry point. invokeValidator turns a non-empty result into a ValidatorException.
 */
package com.ssm.common.validator;

import com.ssm.common.sec.UserEnvironment;
import com.ssm.common.sec.UserEnvironmentHelper;
import com.ssm.common.validator.exception.ValidatorException;

import java.util.Locale;

import org.apache.commons.validator.ValidatorResources;
import org.springframework.validation.ValidationUtils;

public class ValidationHelper {

	private static String ACTION_MESSAGES_PARAM = "org.apache.struts.action.ActionMessages";
	
	/**
	 * 对obj进行验证
	 * 
	 * @param validatorFac
	 * @param validationName
	 * @param moduleCode
	 * @param validatingObj
	 * @throws ValidatorException
	 */
	public static void invokeValidator(ValidatorFactory validatorFac, 
			String validationName, String moduleCode, Object validatingObj) throws ValidatorException {
		final ValidationErrors validationErrors = invokeValidatorNoException(
				validatorFac, validationName, moduleCode, validatingObj);
        // A null result from invokeValidatorNoException already means no errors were found.
        if ((validationErrors != null) && validationErrors.hasErrors()) {
            throw new ValidatorException(validationErrors);
        }
	}

	public static ValidationErrors invokeValidatorNoException(ValidatorFactory validatorFac, 
			String validationName, String moduleCode, Object validatingObj) {
        ValidatorResources vr = validatorFac.getValidatorResource(moduleCode);
        final UserEnvironment userenvironment = UserEnvironmentHelper.getUserenvironment();
        // The locale is read from the user environment under the Locale class name; en_US is used
        // when none is stored.
        Locale locale = (Locale) userenvironment.getAttribute(Locale.class.getName());
        if(locale==null){ 
        	locale=new Locale("en", "US");
        }

        ValidationErrors validationErrors = new ValidationErrors();
        Validator validator = new Validator(vr);
        validator.setUseContextClassLoader(true);
        // Page 0 limits validation to fields whose page is 0 or lower.
        validator.setPage(0);
        validator.setFormName(validationName);
        validator.setParameter(org.apache.commons.validator.Validator.LOCALE_PARAM, locale);
        // The errors object is exposed under the Struts ActionMessages key, so rule methods that
        // read that parameter can write their messages into it.
        validator.setParameter(ACTION_MESSAGES_PARAM, validationErrors);
        validator.setParameter(org.apache.commons.validator.Validator.BEAN_PARAM, validatingObj);
        
        ValidationUtils.invokeValidator(validator, validatingObj, validationErrors);

        // Returns null rather than an empty object when nothing failed.
        if (validationErrors.hasErrors()) {
        	return validationErrors;
        }
		
        return null;
	}
	
}
