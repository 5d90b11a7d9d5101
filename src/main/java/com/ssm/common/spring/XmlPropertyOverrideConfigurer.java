/*
 * Overrides bean definitions from XML files after the container has loaded them but before beans
 * are created. postProcessBeanFactory parses each location in order into a map of bean id to
 * property values, recording the ids in beanNames. It then applies every stored value to the
 * matching definition. A property named "class" swaps the bean's class, and any other property is
 * added to the definition's values. The run order among post-processors follows getOrder.
 */
package com.ssm.common.spring;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.core.Ordered;
import org.springframework.core.io.Resource;
import org.springframework.util.ClassUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlPropertyOverrideConfigurer implements BeanFactoryPostProcessor,
		Ordered {
	private final Log logger = LogFactory.getLog(this.getClass());

	/**
	 * Defaults to lowest precedence, so this runs after post-processors that set an explicit
	 * order.
	 */
	private int order = Ordered.LOWEST_PRECEDENCE;

	private Resource[] locations;

	/**
	 * Bean id to MutablePropertyValues. Because putAll replaces whole entries, if file A gives
	 * bean x properties p and q and file B gives x only p, then only B's p is applied.
	 */
	private Map beanPropertiesMap = new HashMap();
	protected void applyPropertyValue(ConfigurableListableBeanFactory factory,
			String beanName, PropertyValue pv)
			throws BeanDefinitionStoreException {
		// An override for an id the factory does not define fails here, and the definition must be
		// an AbstractBeanDefinition for the cast to succeed.
		AbstractBeanDefinition bd = (AbstractBeanDefinition) factory
				.getBeanDefinition(beanName);
		// The value of a "class" entry must be a String class name.
		if ("class".equals(pv.getName())) {
			bd.setBeanClassName((String) pv.getValue());
			Class beanClass;
			try {
				// Resolved with this configurer's class loader. A missing class stops the
				// container with BeanDefinitionStoreException.
				beanClass = ClassUtils.forName(bd.getBeanClassName(), this
						.getClass().getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new BeanDefinitionStoreException(new StringBuffer(
						"Class that bean class [").append(
						bd.getBeanClassName()).append(
						"] depends on not found").toString(), e);
			}
			bd.setBeanClass(beanClass);
		} else {
			// A value with the same name already in the definition is overridden.
			bd.getPropertyValues().addPropertyValue(pv);
		}
	}

	/**
	 * True for a bean that an override file names.
	 */
	public boolean hasPropertyOverridesFor(String beanName) {
		return this.beanNames.contains(beanName);
	}
	/**
	 * Filled together with beanPropertiesMap in readResource, and read by hasPropertyOverridesFor.
	 */
	private Set beanNames = Collections.synchronizedSet(new HashSet());

	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory)
			throws BeansException {
		// Without locations nothing is read, but processProperties still re-applies whatever the
		// map already holds.
		if (this.locations != null) {
			for (int i = 0; i < this.locations.length; i++) {
				Resource location = this.locations[i];
				if (this.logger.isInfoEnabled()) {
					this.logger.info(new StringBuffer("Loading properties from ")
							.append(location).toString());
				}
				this.readResource(location);
			}
		}
		this.processProperties(beanFactory);

	}

	private void readResource(Resource resource) throws BeansException {
		// A new non-validating parser is made for each resource, so DTDs or schemas are not
		// enforced, though malformed XML still fails.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		if (this.logger.isDebugEnabled()) {
			this.logger.debug(new StringBuffer("Using JAXP implementation [")
					.append(factory).append("]").toString());
		}
		factory.setValidating(false);

		InputStream is = null;
		try {
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			is = resource.getInputStream();
			Document doc = docBuilder.parse(is);
			XmlPropertyOverrideBeanDefinitionParser parser = new XmlPropertyOverrideBeanDefinitionParser();
			// Keys of the returned map are bean ids and values are their property sets. Both the
			// map and the id set are merged into the shared state.
			Map map = parser.parseOverrideBeanDefinitions(doc
					.getDocumentElement());
			beanPropertiesMap.putAll(map);
			beanNames.addAll(map.keySet());
		} catch (ParserConfigurationException ex) {
			throw new BeanDefinitionStoreException(new StringBuffer(
					"Parser configuration exception parsing XML from ").append(
					resource).toString(), ex);
		} catch (SAXParseException ex) {
			throw new BeanDefinitionStoreException(new StringBuffer("Line ")
					.append(ex.getLineNumber()).append(
							" in XML document from ").append(resource)
					.append(" is invalid").toString(), ex);
		} catch (SAXException ex) {
			throw new BeanDefinitionStoreException(new StringBuffer(
					"XML document from ").append(resource)
					.append(" is invalid").toString(), ex);
		} catch (IOException ex) {
			throw new BeanDefinitionStoreException(new StringBuffer(
					"IOException parsing XML document from ").append(resource)
					.toString(), ex);
		} finally {
			// Runs on success and on failure. A close error is only logged, so it cannot replace
			// the parse outcome.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					this.logger.warn("Could not close InputStream", ex);
				}
			}
		}

	}

	/**
	 * Beans are visited in HashMap order, which is not fixed, while each bean's properties are
	 * applied in their stored order.
	 */
	private void processProperties(ConfigurableListableBeanFactory beanFactory) {
		Iterator beanIdIter = beanPropertiesMap.keySet().iterator();
		while (beanIdIter.hasNext()) {
			String beanId = (String) beanIdIter.next();
			MutablePropertyValues pvs = (MutablePropertyValues) beanPropertiesMap
					.get(beanId);
			PropertyValue[] pvsArray = pvs.getPropertyValues();
			for (int i = 0; i < pvsArray.length; i++) {
				this.applyPropertyValue(beanFactory, beanId, pvsArray[i]);
			}
		}
	}

	public int getOrder() {
		return this.order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setLocations(Resource[] locations) {
		this.locations = locations;
	}

	/**
	 * Replaces any array set earlier through setLocations.
	 */
	public void setLocation(Resource location) {
		this.locations = new Resource[] { location };
	}
}
