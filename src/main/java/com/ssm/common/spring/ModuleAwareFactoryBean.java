/*
 * Builds one merged list from per-module beans. For each comma-separated suffix and each module
 * name, it looks up the bean "module.suffix" in the injected bean factory, treats it as a
 * ModuleAwareBean and appends its object list. The container sets the bean factory before
 * getObject runs this merge.
 */
package com.ssm.common.spring;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.FactoryBean;


public class ModuleAwareFactoryBean implements FactoryBean, BeanFactoryAware {
	protected Log log = LogFactory.getLog(this.getClass());
	protected List objectList;
	protected BeanFactory beanFactory;
	protected String beanNameSuffix;
	protected String[] moduleList;

	public void setBeanFactory(BeanFactory bf) {
		this.beanFactory = bf;
	}

	public ModuleAwareFactoryBean() {
	}

	public Object getAllModuleObject() {
		List list = new ArrayList();

		// With no module list the product is null rather than an empty list.
		if (moduleList == null) {
			return null;
		}

		String[] suffixes = StringUtils.split(getBeanNameSuffix(), ",");

		// Suffixes form the outer loop. With suffix "a,b" and modules {"m1","m2"}, the lookups run
		// m1.a, m2.a, m1.b, m2.b, so the list is grouped by suffix first.
		for (int j = 0; j < suffixes.length; j++) {
			for (int i = 0; i < moduleList.length; i++) {
				String beanName = null;
				try {

					beanName = new StringBuffer(String.valueOf(moduleList[i]))
							.append(".").append(suffixes[j]).toString();
					ModuleAwareBean ms = (ModuleAwareBean) beanFactory
							.getBean(beanName);

					List listOfObject = ms.getObjectList();
					if (listOfObject != null) {
						list.addAll(listOfObject);
					}
				} catch (Exception ex) {
					log.info(new StringBuffer("Object ").append(beanName)
							.append(" not available : ").append(ex.getMessage())
							.toString());
				}
			}
		}

		return list;
	}

	public Object getObject() throws Exception {
		return getAllModuleObject();
	}

	/**
	 * Marked singleton, so the container keeps the first merged list rather than rebuilding it on
	 * each lookup.
	 */
	public boolean isSingleton() {
		return true;
	}

	public String getBeanNameSuffix() {
		return beanNameSuffix;
	}

	public void setBeanNameSuffix(String suffix) {
		this.beanNameSuffix = suffix;
	}

	public String[] getModuleList() {
		return moduleList;
	}

	public void setModuleList(String[] modules) {
		this.moduleList = modules;
	}

	public Class getObjectType() {
		return List.class;
	}
}
