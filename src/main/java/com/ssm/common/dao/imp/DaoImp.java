/*
 * Hibernate data access for one entity type: writes go through the HibernateTemplate, and any
 * Spring DataAccessException is rethrown as BocException, while the one-argument finders use the
 * entity name held in className. findByCriteria turns a SearchCriteria tree into an HQL where
 * clause with positional parameters through toHql. It then runs a paged list query and a count
 * query over the same clause in one session callback. The archived variants match the plain ones,
 * except that insertArchivedObj sets the archive flag before saving.
 */
package com.ssm.common.dao.imp;

import com.ssm.common.archv.Archivable;
import com.ssm.common.dao.Dao;
import com.ssm.common.db.SearchCriteria;
import com.ssm.common.db.SearchResult;
import com.ssm.common.exception.BocException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate implementation of Dao; className names the entity of the one-argument finders. The
 * archive copy of an Archivable object is the object with its archive flag set.
 */
public class DaoImp extends HibernateDaoSupport implements Dao {

	/**
	 * Entity name used in the HQL and in the get by name; it must be set before findByPK(id),
	 * findAll or findByCriteria(criteria) is called.
	 */
	private String className;

	public DaoImp() {
	}

	public void insert(Object obj) throws BocException {
		try {
			getHibernateTemplate().save(obj);
		} catch (DataAccessException e) {
			throw new BocException(e);
		}
	}

	/**
	 * An object that is not Archivable throws ClassCastException here, before anything is saved.
	 */
	public void insertArchivedObj(Object obj) throws BocException {
		((Archivable) obj).setIsArchive(true);
		insert(obj);
	}

	/**
	 * Merges, so a detached copy of a row already loaded in the current session is accepted.
	 */
	public void update(Object obj) throws BocException {
		try {
			getHibernateTemplate().merge(obj);
		} catch (DataAccessException e) {
			throw new BocException(e);
		}
	}

	public void delete(Object obj) throws BocException {
		try {
			getHibernateTemplate().delete(obj);
		} catch (DataAccessException e) {
			throw new BocException(e);
		}
	}

	public void deleteArchivedObj(Object obj) throws BocException {
		delete(obj);
	}

	public void deleteAll(Collection objs) throws BocException {
		try {
			getHibernateTemplate().deleteAll(objs);
		} catch (DataAccessException e) {
			throw new BocException(e);
		}
	}

	public void deleteAllArchivedObj(Collection objs) throws BocException {
		deleteAll(objs);
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Object findByPK(Serializable id, Class clazz) {
		return getHibernateTemplate().get(clazz, id);
	}

	public Object findByPK(Serializable id) {
		return getHibernateTemplate().get(className, id);
	}

	public List findAll() {
		return getHibernateTemplate().find("from " + className);
	}

	/**
	 * Pages from startAtIndex by getMaxRecord() (all rows when it is not positive); the total
	 * count covers every matching row.
	 */
	public SearchResult findByCriteria(final SearchCriteria criteria, String className) {
		final List params = new ArrayList();
		String where = criteria == null ? "" : toHql(criteria, params);
		// With no criteria, or a tree that renders empty, the where clause is dropped, so every
		// row of the entity matches.
		final String from = "from " + className + (where.length() == 0 ? "" : " where " + where);
		final StringBuffer orderBy = new StringBuffer();
		if (criteria != null) {
			for (Iterator i = criteria.getOrderByMap().entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				// Entries are taken in the map's iteration order, each as "key" or "key value":
				// {code: asc, id: null} gives " order by code asc, id".
				orderBy.append(orderBy.length() == 0 ? " order by " : ", ").append(entry.getKey());
				if (entry.getValue() != null)
					orderBy.append(" ").append(entry.getValue());
			}
		}
		return (SearchResult) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				Query query = session.createQuery(from + orderBy);
				// The count reuses the where clause but not the order by or the paging, so it
				// reports all matching rows.
				Query count = session.createQuery("select count(*) " + from);
				// Both queries get the same values at the same positions, in the order toHql added
				// them.
				for (int i = 0; i < params.size(); i++) {
					query.setParameter(i, params.get(i));
					count.setParameter(i, params.get(i));
				}
				if (criteria != null) {
					query.setFirstResult(criteria.getStartAtIndex());
					if (criteria.getMaxRecord() > 0)
						query.setMaxResults(criteria.getMaxRecord());
				}
				SearchResult result = new SearchResult();
				result.setList(query.list());
				// The count comes back as a Number, so it is narrowed to int here.
				result.setTotalRecordCount(((Number) count.uniqueResult()).intValue());
				return result;
			}
		});
	}

	public SearchResult findByCriteria(SearchCriteria criteria) {
		return findByCriteria(criteria, className);
	}

	/**
	 * Renders one criteria node as HQL, adding its values to params in the order of their "?"; a
	 * leaf without a field name (an empty root) renders as "".
	 */
	private String toHql(SearchCriteria sc, List params) {
		// A nested node joins its two sides with the joint type inside parentheses; when one side
		// renders empty, the other side is returned bare.
		if (sc.isNested()) {
			String c1 = toHql(sc.getSearchCriteria1(), params);
			String c2 = toHql(sc.getSearchCriteria2(), params);
			if (c1.length() == 0 || c2.length() == 0)
				return c1 + c2;
			return "(" + c1 + " " + sc.getJointType() + " " + c2 + ")";
		}
		if (sc.getFieldName() == null)
			return "";
		// With a function f, the field code becomes f(code).
		String field = sc.getFunction() == null ? sc.getFieldName() : sc.getFunction() + "(" + sc.getFieldName() + ")";
		String op = sc.getOperator();
		if (SearchCriteria.IS_NULL.equals(op) || SearchCriteria.IS_NOT_NULL.equals(op))
			return field + " " + op;
		if (SearchCriteria.BETWEEN.equals(op)) {
			params.add(sc.getValues()[0]);
			params.add(sc.getValues()[1]);
			// BETWEEN takes the first two values, in order, as the lower and upper bound.
			return field + " BETWEEN ? AND ?";
		}
		if (SearchCriteria.IN.equals(op) || SearchCriteria.NOT_IN.equals(op)) {
			// One placeholder per value: three values for code with IN give "code IN (?, ?, ?)".
			StringBuffer in = new StringBuffer(field).append(" ").append(op).append(" (");
			for (int i = 0; i < sc.getValues().length; i++) {
				in.append(i == 0 ? "?" : ", ?");
				params.add(sc.getValues()[i]);
			}
			return in.append(")").toString();
		}
		params.add(sc.getValue());
		// Any other operator binds the single value; with a value function f, "status = ?" becomes
		// "status = f(?)".
		return field + " " + op + " " + (sc.getValueFunction() == null ? "?" : sc.getValueFunction() + "(?)");
	}
}
