/*
 * Reads messages through MessageUtil after a Spring context registers the message source. Messages
 * are looked up by Locale, by locale string, by the locale stored in a request's session, and by
 * the staff locale kept in UserEnvironmentHelper.
 */
package com.ssm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ssm.common.sec.SimpleUserEnviroment;
import com.ssm.common.sec.UserEnvironmentHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MessageUtilTest {

	private static final Locale MS = new Locale("ms");

	@BeforeClass
	public static void registerMessageSource() {
		// The context is built for its side effects and then dropped.
		new ClassPathXmlApplicationContext("valid/messages.xml");
	}

	/** A request whose session holds the Struts locale attribute. */
	private static HttpServletRequest request(final Locale locale) {
		// One handler backs both the request and the session proxy: getSession returns a session
		// proxy, and every other call, getAttribute included, returns the locale.
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return method.getName().equals("getSession") ? Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class[] {HttpSession.class}, this) : locale;
			}
		};
		return (HttpServletRequest) Proxy.newProxyInstance(MessageUtilTest.class.getClassLoader(),
				new Class[] {HttpServletRequest.class}, handler);
	}

	@Test
	public void readsMessagesOfTwoModulesInTwoLocales() {
		assertEquals("Name", MessageUtil.getMessage(Locale.ENGLISH, "person.name"));
		assertEquals("Helo Ann", MessageUtil.getMessage("ms", "m2.hello", new Object[] {"Ann"}));
		assertEquals("Nama", MessageUtil.getMessageByUserLocale(request(MS), "person.name"));
		SimpleUserEnviroment env = new SimpleUserEnviroment("ann", "127.0.0.1", "s1", "web");
		// The locale is stored under the Locale class name; the staff-locale lookup returns the
		// English pattern with {0} unfilled because no arguments are given.
		env.setAttribute(Locale.class.getName(), Locale.ENGLISH);
		UserEnvironmentHelper.setUserenvironment(env);
		assertEquals("Hello {0}", MessageUtil.getMessageByStaffLocale("m2.hello"));
	}

	@Test
	public void readsALocaleStringAsLanguageAndCountry() {
		// ms_MY is split into language and country and still finds the ms messages.
		assertEquals("Nama", MessageUtil.getMessage("ms_MY", "person.name"));
		assertEquals("Helo Ann", MessageUtil.getMessage("ms_MY", "m2.hello", new Object[] {"Ann"}));
	}

	@Test
	public void missingKeyIsGivenBackAndNotPresent() {
		// An unknown key comes back as the key itself, while isMessagePresent reports it missing.
		assertEquals("no.such.key", MessageUtil.getMessage(MS, "no.such.key"));
		assertTrue(MessageUtil.isMessagePresent("ms", "m2.hello"));
		assertFalse(MessageUtil.isMessagePresent(MS, "no.such.key"));
	}
}
