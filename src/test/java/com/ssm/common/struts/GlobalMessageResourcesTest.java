/*
 * Checks how resources made by one GlobalMessageResourceFactory resolve keys: m1 answers its own
 * keys in the ms locale and formats a key the test expects from the second module's bundle, which
 * is created after m1. It also returns null for an unknown key.
 */
package com.ssm.common.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.apache.struts.util.MessageResources;
import org.junit.Test;

public class GlobalMessageResourcesTest {

	private static final Locale MS = new Locale("ms");

	@Test
	public void readsOwnBundlesThenOtherModules() {
		GlobalMessageResourceFactory factory = new GlobalMessageResourceFactory();
		MessageResources m1 = factory.createResources("valid.m1.messages");
		factory.createResources("valid.m2.messages");
		assertEquals("Nama", m1.getMessage(MS, "person.name"));
		assertEquals("Helo Ann", m1.getMessage(MS, "m2.hello", "Ann"));
		assertEquals("Hello Ann", m1.getMessage(Locale.ENGLISH, "m2.hello", "Ann"));
		assertNull(m1.getMessage(MS, "no.such.key"));
		// A comma-joined name gives one GlobalMessageResources over both bundles, and
		// getModuleMessage returns the raw pattern with {0} unfilled.
		GlobalMessageResources both = (GlobalMessageResources) factory.createResources("valid.m1.messages,valid.m2.messages");
		assertEquals("Name / Hello {0}", both.getModuleMessage(Locale.ENGLISH, "person.name") + " / "
				+ both.getModuleMessage(Locale.ENGLISH, "m2.hello"));
	}
}
