/*
 * Holds one message source in a static field, so code without container access can read it through
 * the static getter.
 */
package com.ssm.common.spring;

import org.springframework.context.support.AbstractMessageSource;

public final class GlobalResourceBundleMessageSourceFactory {
	private GlobalResourceBundleMessageSourceFactory() {

	}

	private static AbstractMessageSource globalResourceBundleMessageSource;

	/**
	 * The setter is an instance method that writes the shared static field, and the getter returns
	 * null until the setter has run.
	 */
	public void setGlobalResourceBundleMessageSource(
			AbstractMessageSource globalResourceBundleMessageSource) {
		GlobalResourceBundleMessageSourceFactory.globalResourceBundleMessageSource = globalResourceBundleMessageSource;
	}

	public static AbstractMessageSource getGlobalResourceBundleMessageSource() {
		return globalResourceBundleMessageSource;
	}

}
