/*
 * Stores typed constants through Hibernate and exposes each type's rows as a Properties map from
 * trimmed code to value. Reading runs one HQL query filtered on the type part of the composite
 * key. Updating first reads the current codes of that type. It then merges each supplied entry
 * whose code already exists and saves every other entry as a new row.
 */
package com.ssm.common.code.dao.imp;

import com.ssm.common.code.GeneralConst;
import com.ssm.common.code.GeneralConstPK;
import com.ssm.common.code.dao.GeneralConstantDao;
import com.ssm.common.dao.imp.DaoImp;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class GeneralConstantDaoImp extends DaoImp implements GeneralConstantDao {
    private final static String OBJ_NAME = "GeneralConst";

    private final static String ALIAS = OBJ_NAME.toLowerCase();

    public GeneralConstantDaoImp() {
    }

    public Properties getGeneralConst(String constType) {
	List list = null;
	Properties retP = new Properties();
	// Builds the HQL "from GeneralConst generalconst where generalconst.comp_id.constType=?", with
	// the alias made by lowercasing the entity name.
	StringBuffer sql = new StringBuffer(new StringBuffer("from ").append(OBJ_NAME).
					    append(" ").append(
			ALIAS).append(
			" where ").toString());
	sql.append(new StringBuffer(ALIAS).append(".comp_id.constType=?").toString());

	list = this.getHibernateTemplate().find(sql.toString(), constType);
	if (list != null && list.size() > 0) {
	    Iterator it = list.iterator();
	    while (it.hasNext()) {
		GeneralConst gc = (GeneralConst) it.next();
		String value = gc.getConstValue();
		// Null or empty values become empty strings, because Properties, being a Hashtable,
		// rejects null values.
		if (StringUtils.isEmpty(gc.getConstValue()))
		    value = "";
		// Codes are trimmed, so if two rows give the same trimmed code, the last row read wins.
		retP.put(gc.getComp_id().getConstCode().trim(), value);
	    }
	    return retP;
	}
	return retP;
    }

    public boolean updateGeneralConst(String constType, Properties prop) {
	if (prop != null) {
	    List list = null;
	    Properties existing = null;
	    Enumeration e = prop.propertyNames();
	    // Existence is decided from this one snapshot taken before the loop, not re-queried for
	    // each entry.
	    existing = this.getGeneralConst(constType);
	      while (e.hasMoreElements()) {
		GeneralConst gc = new GeneralConst();
		Object constCode = e.nextElement();
		gc.setComp_id(new GeneralConstPK(constType, (String) constCode));
		gc.setConstValue((String) prop.get(constCode));
		if (existing != null && existing.containsKey(constCode))
		    this.getHibernateTemplate().merge(gc);
		else
		    this.getHibernateTemplate().save(gc);
	    }
	    return true;
	}
	// A null Properties writes nothing and reports false.
	return false;
    }

}
