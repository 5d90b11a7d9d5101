/*
 * Loads the Spring helper context and checks that allObjects gathers, by name suffix, the objects
 * of the module beans that exist, skipping modules without one.
 */
package com.ssm.common.spring;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ModuleAwareFactoryBeanTest {

	@Test
	public void collectsObjectsOfModuleBeansBySuffixSkippingMissingOnes() {
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("valid/spring-helpers.xml");
		// The list is compared in order, so the collection order is part of what is tested.
		assertEquals(Arrays.asList(new String[] {"a1", "b1", "b2", "c1"}), ctx.getBean("allObjects"));
	}
}
