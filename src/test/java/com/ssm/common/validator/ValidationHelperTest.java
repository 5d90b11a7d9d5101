/*
 * Tests a validation module built from resources at two levels. One test checks that the module
 * validates with the level-2 definition of a field; the other checks that it still gives one error
 * after a repeated registration and a reload. Each test gets a fresh factory from newFactory,
 * which also installs a user environment that carries the locale MS.
 */
package com.ssm.common.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ssm.common.sec.SimpleUserEnviroment;
import com.ssm.common.sec.UserEnvironmentHelper;
import com.ssm.common.util.SpringUtil;
import com.ssm.common.validator.exception.ValidatorException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.validator.ValidatorResources;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ResourceBundleMessageSource;

public class ValidationHelperTest {

	static final Locale MS = new Locale("ms");

	private ValidatorFactory factory;

	/** Module m1: rules and person form at level 1, its "code" field redefined at level 2 (added first). */
	public static ValidatorFactory newFactory() throws Exception {
		SimpleUserEnviroment env = new SimpleUserEnviroment("ann", "127.0.0.1", "s1", "web");
		// The locale is stored as an attribute keyed by the Locale class name, and the message
		// check below looks up the form and message in this same locale.
		env.setAttribute(Locale.class.getName(), MS);
		UserEnvironmentHelper.setUserenvironment(env);
		ValidatorFactory factory = new ValidatorFactory();
		// This is added before the level-1 files, so the outcome rests on the level number, not on
		// the order of addition, to pick the code field.
		factory.addResource("m1", "valid/person-2.xml", 2);
		// One call names two files, separated by a comma, with no level given.
		factory.addResource("m1", "valid/validator-rules.xml, valid/person-1.xml");
		return factory;
	}

	public static Map person(String name, String code) {
		Map person = new HashMap();
		person.put("name", name);
		person.put("code", code);
		return person;
	}

	@Before
	public void setUp() throws Exception {
		factory = newFactory();
	}

	@Test
	public void validatesWithLevelTwoFieldReplacingLevelOne() throws Exception {
		assertNull(ValidationHelper.invokeValidatorNoException(factory, "person", "m1", person("Ann", "C1")));
		try {
			ValidationHelper.invokeValidator(factory, "person", "m1", person("Ann", " "));
			fail("code is required");
		} catch (ValidatorException e) {
			ValidationErrors errors = e.getValidationErrors();
			// A code of a single space fails only the required check, which gives one error under
			// "code".
			assertEquals(1, errors.size());
			assertEquals("code", errors.properties().next());
			ValidatorResources resources = factory.getValidatorResource("m1");
			ResourceBundleMessageSource messages = new ResourceBundleMessageSource();
			messages.setBasename("valid/m1/messages");
			assertEquals("Kod mesti diberi", SpringUtil.getMessage(messages, MS,
					resources.getValidatorAction("required"), resources.getForm(MS, "person").getField("code")));
		}
	}

	@Test
	public void reloadLoadsEveryRecordedResourceOnce() throws Exception {
		// Registers the same level-2 file a second time; after reload, the single expected error
		// shows that the repetition yields no second error for code.
		factory.addResource("m1", "valid/person-2.xml", 2);
		factory.reload();
		ValidationErrors errors = ValidationHelper.invokeValidatorNoException(factory, "person", "m1", person("Ann", " "));
		assertEquals(1, errors.size());
	}
}
