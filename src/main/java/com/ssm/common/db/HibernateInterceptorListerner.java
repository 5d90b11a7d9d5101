/*
 * Declares callbacks for entity insert, delete and update, each given the entity, its property
 * names, state values, types, identifier, entity name and a HibernateTemplate for further data
 * access.
 */
package com.ssm.common.db;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.HibernateTemplate;

public interface HibernateInterceptorListerner {
	public void onInsert(Object obj,String[] propertyName, Object[] state, Type[] type, Serializable id, String entityName,HibernateTemplate hibernateTemplate)throws HibernateException;
	public void onDelete(Object obj,String[] propertyName, Object[] state, Type[] type, Serializable id, String entityName,HibernateTemplate hibernateTemplate)throws HibernateException;
	/**
	 * Only the update callback also receives oldState, the earlier property values alongside the
	 * new state.
	 */
	public void onUpdate(Object obj,String[] propertyName, Object[] state, Object[] oldState, Type[] type, Serializable id, String entityName,HibernateTemplate hibernateTemplate)throws HibernateException;
}
