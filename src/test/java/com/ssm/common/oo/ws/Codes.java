package com.ssm.common.oo.ws;

import com.opensymphony.oscache.general.GeneralCacheAdministrator;
import com.ssm.common.cache.imp.OSCacheProvider;
import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.code.dao.imp.ModuleCodeProvider;
import com.ssm.common.code.dao.imp.SystemCodeProvider;

/**
 * A real CodeProviderFactory as an application wires it: module "test" with the system code type
 * "gender" (F Female, M Male) from src/test/resources/office.
 */
public class Codes {

	public static CodeProviderFactory factory() {
		OSCacheProvider cacheProvider = new OSCacheProvider();
		cacheProvider.setCacheAdministrator(new GeneralCacheAdministrator());
		CodeProviderFactory factory = new CodeProviderFactory();
		factory.setCacheProvider(cacheProvider);
		ModuleCodeProvider moduleCodeProvider = new ModuleCodeProvider();
		moduleCodeProvider.setCodeProviderFactory(factory);
		moduleCodeProvider.addCode("test", "office/codes.xml");
		factory.setModuleCodeProvider(moduleCodeProvider);
		SystemCodeProvider systemCodeProvider = new SystemCodeProvider();
		systemCodeProvider.setCodeProviderFactory(factory);
		systemCodeProvider.addCode("test", "office/system-codes.xml");
		factory.addProvider("system", systemCodeProvider);
		return factory;
	}
}
