package com.ssm.common.spring;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.MutablePropertyValues;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads override files of the form
 * <pre>
 * &lt;beans&gt;
 *   &lt;bean id="beanId"&gt;
 *     &lt;property name="class" value="new.bean.Class"/&gt;
 *     &lt;property name="someProperty" value="new value"/&gt;
 *   &lt;/bean&gt;
 * &lt;/beans&gt;
 * </pre>
 */
public class XmlPropertyOverrideBeanDefinitionParser {

	/**
	 * @return bean id to the MutablePropertyValues that override it
	 */
	public Map parseOverrideBeanDefinitions(Element root) {
		Map beanPropertiesMap = new HashMap();
		// getElementsByTagName searches all descendants, so bean elements at any depth are read,
		// not only children of root.
		NodeList beans = root.getElementsByTagName("bean");
		for (int i = 0; i < beans.getLength(); i++) {
			Element bean = (Element) beans.item(i);
			MutablePropertyValues pvs = new MutablePropertyValues();
			// Property elements nested at any depth under the bean count too.
			NodeList properties = bean.getElementsByTagName("property");
			for (int j = 0; j < properties.getLength(); j++) {
				Element property = (Element) properties.item(j);
				pvs.addPropertyValue(property.getAttribute("name"), property.getAttribute("value"));
			}
			// A later bean with the same id replaces the earlier one's values.
			beanPropertiesMap.put(bean.getAttribute("id"), pvs);
		}
		return beanPropertiesMap;
	}
}
