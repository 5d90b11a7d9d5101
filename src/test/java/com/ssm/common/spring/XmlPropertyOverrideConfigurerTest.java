/*
 * Tests XmlPropertyOverrideConfigurer from the helper context. It overrides both a property and
 * the class of a bean, reports which beans it overrides, and refuses an override that names a
 * class it cannot load.
 */
package com.ssm.common.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ByteArrayResource;

public class XmlPropertyOverrideConfigurerTest {

	/**
	 * The cast below succeeds only if the class override for bean when took effect.
	 */
	public static class OverridingDate extends Date {
	}

	@Test
	public void overridesPropertyAndClassOfABean() {
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("valid/spring-helpers.xml");
		OverridingDate when = (OverridingDate) ctx.getBean("when");
		// A time of 2000 milliseconds shows the overridden property value.
		assertEquals(2000, when.getTime());
		XmlPropertyOverrideConfigurer configurer = (XmlPropertyOverrideConfigurer) ctx.getBean("overrides");
		assertTrue(configurer.hasPropertyOverridesFor("when"));
		assertFalse(configurer.hasPropertyOverridesFor("modules"));
	}

	@Test
	public void unknownClassIsRefused() {
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("valid/spring-helpers.xml");
		XmlPropertyOverrideConfigurer configurer = new XmlPropertyOverrideConfigurer();
		// A property named class sets the bean's class, here to one that does not exist.
		configurer.setLocation(new ByteArrayResource(
				"<beans><bean id='when'><property name='class' value='no.such.Clazz'/></bean></beans>".getBytes()));
		try {
			// Applying the configurer to the built factory must raise
			// BeanDefinitionStoreException.
			configurer.postProcessBeanFactory(ctx.getBeanFactory());
			fail("no.such.Clazz");
		} catch (BeanDefinitionStoreException e) {
			// indexOf > 0 requires the class name to appear after the start of the message.
			assertTrue(e.getMessage().indexOf("no.such.Clazz") > 0);
		}
	}
}
