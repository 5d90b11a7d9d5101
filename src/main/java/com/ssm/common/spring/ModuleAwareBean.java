/*
 * Holds one module's object list, which ModuleAwareFactoryBean reads when it merges modules.
 */
package com.ssm.common.spring;

import java.util.List;


public class ModuleAwareBean {
	
	protected List objectList;

	public List getObjectList() {
		return this.objectList;
	}

	public void setObjectList(List obj) {
		this.objectList = obj;
	}

}
