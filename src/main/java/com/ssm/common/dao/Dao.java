/*
 * Declares generic persistence operations on untyped objects: insert, update and delete, each with
 * an archived-object variant, bulk deletes over a collection, and finders by primary key, all rows
 * or search criteria. Only the write methods declare BocException, while the finders declare none.
 */
package com.ssm.common.dao;

import com.ssm.common.db.SearchCriteria;
import com.ssm.common.db.SearchResult;
import com.ssm.common.exception.BocException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface Dao {

  public void insert(Object obj) throws BocException;
  
  public void insertArchivedObj(Object obj) throws BocException;

  public void update(Object obj) throws BocException;

  public void delete(Object obj) throws BocException;
  
  public void deleteArchivedObj(Object obj) throws BocException;

  public void deleteAll(Collection objs) throws BocException;
  
  public void deleteAllArchivedObj(Collection objs) throws BocException;

  public String getClassName();

  public Object findByPK(Serializable id, Class clazz);

  public Object findByPK(Serializable id);

  public List findAll();

  public SearchResult findByCriteria(SearchCriteria criteria, String className);

  public SearchResult findByCriteria(SearchCriteria criteria);
}
