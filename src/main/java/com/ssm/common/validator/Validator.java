/*
 * Adapts the Commons Validator to Spring's Validator interface. supports accepts every class, and
 * validate runs the configured form, turning a thrown ValidatorException into a global error whose
 * code is the exception message.
 */
package com.ssm.common.validator;

import org.apache.commons.validator.ValidatorException;
import org.apache.commons.validator.ValidatorResources;
import org.springframework.validation.Errors;

public class Validator extends org.apache.commons.validator.Validator 
	implements org.springframework.validation.Validator {
	
	public Validator(ValidatorResources resources) {
		super(resources);
	}
	
	public boolean supports(Class aClass) {
		return true;
	}

	public void validate(Object o, Errors errors) {
		try {
			super.validate();
		} catch (ValidatorException e) {
			errors.reject(e.getMessage());
		}
	}

}
