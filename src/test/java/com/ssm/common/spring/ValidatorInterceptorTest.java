/*
 * Wraps a business object in a Spring AOP proxy with ValidatorInterceptor, and shows that an
 * argument failing validation throws ValidatorException before the target method runs. The
 * interceptor gets the ValidatorFactory from the bean factory, and the validation for each method
 * from the target's ValidatorBoc mapping.
 */
package com.ssm.common.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ssm.common.boc.ValidatorBoc;
import com.ssm.common.validator.ValidationHelperTest;
import com.ssm.common.validator.ValidatorFactory;
import com.ssm.common.validator.exception.ValidatorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

public class ValidatorInterceptorTest {

	/**
	 * ProxyFactory builds a JDK proxy over a target's interfaces, so the proxy is cast to this
	 * interface rather than to the class.
	 */
	public interface PersonBoc {
		void save(Map person) throws ValidatorException;
	}

	/**
	 * ValidatorBoc tells the interceptor which validation applies to a method, and saved records
	 * every call that got through.
	 */
	public static class PersonBocImp implements PersonBoc, ValidatorBoc {
		private Map mapping;
		List saved = new ArrayList();

		public void setMethodNValidationMapping(Map methodNValidationMapping) {
			mapping = methodNValidationMapping;
		}

		public String getModuleCode() {
			return "m1";
		}

		public String getValidation(String methodName) {
			// Returns null for any method without a mapping.
			return (String) mapping.get(methodName);
		}

		public void save(Map person) {
			saved.add(person);
		}
	}

	@Test
	public void refusesBadArgumentBeforeTheMethodRuns() throws Exception {
		DefaultListableBeanFactory beanFactory = new DefaultListableBeanFactory();
		// The factory is registered under the full class name of ValidatorFactory.
		beanFactory.registerSingleton(ValidatorFactory.class.getName(), ValidationHelperTest.newFactory());
		ValidatorInterceptor interceptor = new ValidatorInterceptor();
		interceptor.setBeanFactory(beanFactory);
		PersonBocImp target = new PersonBocImp();
		// Only save is mapped, to the validation named person.
		target.setMethodNValidationMapping(Collections.singletonMap("save", "person"));
		ProxyFactory proxyFactory = new ProxyFactory(target);
		proxyFactory.addAdvice(interceptor);
		PersonBoc boc = (PersonBoc) proxyFactory.getProxy();

		boc.save(ValidationHelperTest.person("Ann", "C1"));
		try {
			// An empty name fails, and the first error names the field name.
			boc.save(ValidationHelperTest.person("", "C2"));
			fail("name is required");
		} catch (ValidatorException e) {
			assertEquals("name", e.toErrors().next());
		}
		// Only the valid call reached the target, so one record was saved.
		assertEquals(1, target.saved.size());
	}
}
