/*
 * Struts message resources factory that creates GlobalMessageResources and records each in a
 * static map keyed by its config string. GlobalMessageResources reads that map to fall back to
 * other bundles for missing keys.
 */
package com.ssm.common.struts;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.PropertyMessageResourcesFactory;

public class GlobalMessageResourceFactory extends PropertyMessageResourcesFactory {
	protected static HashMap globalMessageResourcesMap = new HashMap();
	private static Log log = LogFactory.getLog(GlobalMessageResourceFactory.class);
	public MessageResources createResources(String config) {
		GlobalMessageResources globalMessageResources = new GlobalMessageResources(this, config, returnNull);
		if(globalMessageResources!=null){
			// The map is shared by all factory instances, and a second bundle with the same config
			// replaces the earlier entry.
			globalMessageResourcesMap.put(config, globalMessageResources);
			if(log.isInfoEnabled())
				log.info(new StringBuffer("Created message resource from prefix ").append(config).toString());
		}
		return globalMessageResources;
	}

	public static HashMap getMessageResourcesMap(){
		return globalMessageResourcesMap;
	}
}
