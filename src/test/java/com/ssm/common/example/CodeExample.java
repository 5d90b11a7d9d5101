/*
 * Builds a CodeProviderFactory by hand and queries it from main. The factory gets an
 * OSCache-backed cache provider, a module code provider and a system code provider registered
 * under "system". Each provider is given the factory before its XML path is added, and the factory
 * is given the providers after that. main reads a set size, two descriptions and one failed
 * validation.
 */
package com.ssm.common.example;

import com.opensymphony.oscache.general.GeneralCacheAdministrator;
import com.ssm.common.cache.imp.OSCacheProvider;
import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.code.dao.imp.ModuleCodeProvider;
import com.ssm.common.code.dao.imp.SystemCodeProvider;
import com.ssm.common.exception.BocException;

/**
 * Loads the codes of module "demo" from two XML files and prints a few lookups.
 */
public class CodeExample {

	/** Wires the factory as an application does: OSCache, module code list, system codes. */
	public static CodeProviderFactory load(String module, String moduleXml, String systemXml) {
		// The cache provider needs its own GeneralCacheAdministrator before the factory uses it.
		OSCacheProvider cacheProvider = new OSCacheProvider();
		cacheProvider.setCacheAdministrator(new GeneralCacheAdministrator());
		CodeProviderFactory factory = new CodeProviderFactory();
		factory.setCacheProvider(cacheProvider);
		ModuleCodeProvider modules = new ModuleCodeProvider();
		modules.setCodeProviderFactory(factory);
		modules.addCode(module, moduleXml);
		SystemCodeProvider system = new SystemCodeProvider();
		system.setCodeProviderFactory(factory);
		system.addCode(module, systemXml);
		factory.setModuleCodeProvider(modules);
		factory.addProvider("system", system);
		return factory;
	}

	public static void main(String[] args) throws Exception {
		CodeProviderFactory codes = load("demo", "codes/module-codes.xml", "codes/system-codes.xml");
		// Prints how many codes the list demo.colour holds, not the codes themselves.
		System.out.println("colours: " + codes.getCodeAsSet("demo.colour").size());
		System.out.println("R in fr: " + codes.getDesc("demo.colour", "R", "fr"));
		// The four-argument getDesc passes the group "B" between the code and the language.
		System.out.println("city 01 of group B: " + codes.getDesc("demo.city", "01", "B", "en"));
		try {
			// Expected to throw BocException for "Z". The handler prints the error code and the
			// first two getObject entries, which the message labels as the code and the list.
			codes.validateCode("Z", "demo.colour");
		} catch (BocException e) {
			System.out.println("Z: " + e.getErrCode() + " " + e.getObject()[0] + " in " + e.getObject()[1]);
		}
	}
}
