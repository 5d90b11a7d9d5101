/*
 * Struts property message resources that search the other registered bundles when a key is missing
 * from their own, and accept a comma-separated list of property paths as one bundle. getMessage
 * tries its own bundle first, then each other bundle through getModuleMessage, which never falls
 * back again, so lookups cannot loop. loadLocale merges all listed files for a locale into the
 * shared messages map.
 */
package com.ssm.common.struts;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.MessageResourcesFactory;
import org.apache.struts.util.PropertyMessageResources;

public class GlobalMessageResources extends PropertyMessageResources {
	protected Log log;
	
	public GlobalMessageResources(MessageResourcesFactory factory, String config, boolean returnNull) {
		super(factory, config, returnNull);
		log = LogFactory.getLog(GlobalMessageResources.class);
	}

	public String getMessage(Locale locale, String key) {
		String message = super.getMessage(locale, key);
		
		// A missing key shows as null when returnNull is set, or as the "???" placeholder Struts
		// returns otherwise.
		if(message==null || message.startsWith("???")){
			HashMap messageResourcesMap = GlobalMessageResourceFactory.getMessageResourcesMap();
			Object[] keys = messageResourcesMap.keySet().toArray();
			GlobalMessageResources messageResources = null;
			for (int i = 0; i < keys.length; i++) {
		    // Its own entry is skipped, and the others are tried in HashMap order, so when several
		    // bundles define the key the winner is not fixed. If none has it, the last bundle's
		    // null or placeholder is returned.
		    if(config.equals(keys[i].toString()))
		    	continue;
				messageResources = (GlobalMessageResources)messageResourcesMap.get(keys[i].toString());
				message = messageResources.getModuleMessage(locale, key);
				if(message!=null && !message.startsWith("???"))
					break;
			}
		}
		return(message);
	}

	public String getModuleMessage(Locale locale, String key) {
		return super.getMessage(locale, key);
	}

	protected synchronized void loadLocale(String localeKey, String resourcePath) {
		// Path "com.app.Msgs" with locale key "fr" loads "com/app/Msgs_fr.properties" from the
		// context class loader, or from this class's loader when none is set.
		String name = resourcePath.replace('.', '/');
		if (localeKey.length() > 0)
			name += "_" + localeKey;
		name += ".properties";
		InputStream is = null;
		Properties props = new Properties();
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		if (classLoader == null)
			classLoader = this.getClass().getClassLoader();
		is = classLoader.getResourceAsStream(name);
		if (is != null) {
			try {
				props.load(is);
			} catch (IOException e) {
				log.error("loadLocale()", e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				  log.error("loadLocale()", e);
				}
			}
		}
		// An absent or empty file adds nothing. Keys are stored per locale, and a later path
		// overwrites an earlier one for the same key.
		if (props.size() < 1)
			return;
		synchronized (this.messages) {
			Iterator names = props.keySet().iterator();
			while (names.hasNext()) {
				String key = (String) names.next();
				messages.put(messageKey(localeKey, key), props.getProperty(key));
			}
		}
	}

	protected synchronized void loadLocale(String localeKey) {
		// A locale is marked before its files are read, so each locale loads once and missing
		// files are never retried.
		if (locales.get(localeKey) != null)
			return;

		locales.put(localeKey, localeKey);

		// For example, "a.Msgs,b.Msgs" loads both files for the locale, with the second
		// overwriting keys they share.
		if (config.indexOf(",") != -1) {
			StringTokenizer tokenizer = new StringTokenizer(config, ",");
			while (tokenizer.hasMoreTokens()) {
				String resourcePath = tokenizer.nextToken();
				loadLocale(localeKey, resourcePath);
			}
		} else {
			loadLocale(localeKey, config);
		}
	}

}
