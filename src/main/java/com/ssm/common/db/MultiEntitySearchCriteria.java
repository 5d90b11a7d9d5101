/*
 * Collects the parts of a query over several entities: a main class with its alias, joined
 * classes, the fields to return with a distinct flag, and a SearchCriteria for the conditions.
 * Each joined class is kept as an inner object whose text is "joinType className alias", and
 * getAssociatedClassesAsString joins these with single spaces, e.g. "LEFT JOIN Order o JOIN Item
 * i".
 */
package com.ssm.common.db;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MultiEntitySearchCriteria {

	/**
	 * Join keywords passed as joinType; the inner join is the bare "JOIN" keyword.
	 */
	public static final String ENTITY_JOIN_TYPE_LEFT = "LEFT JOIN";
	public static final String ENTITY_JOIN_TYPE_RIGHT = "RIGHT JOIN";
	public static final String ENTITY_JOIN_TYPE_INNER= "JOIN";

	private String mainClassName;
	private String mainAliasName;
	/**
	 * Stays null until the first addAssociatedClass; getAssociatedClassesAsString treats null like
	 * an empty list.
	 */
	private List associatedClasses;
	private List returnFields;
	private boolean distinctReturnFields =false;

	private SearchCriteria searchCriteria;
	
	
	public String getMainClassName() {
		return mainClassName;
	}
	
	public void setMainClassName(String mainClassName) {
		this.mainClassName = mainClassName;
	}
	
	public String getMainAliasName() {
		return mainAliasName;
	}
	
	public void setMainAliasName(String mainAliasName) {
		this.mainAliasName = mainAliasName;
	}
	
	public List getAssociatedClasses() {
		return associatedClasses;
	}
	
	/**
	 * Call order is the order the joins appear in the string. Arguments go in as class, join type,
	 * alias but print as join type, class, alias.
	 */
	public void addAssociatedClass(String className, String joinType, String aliasName) {
		if (associatedClasses==null) {
			associatedClasses=new ArrayList();
		}
		AssociatedClass associatedClass = new AssociatedClass(className,joinType,aliasName);
		associatedClasses.add(associatedClass);
	}

	public String getAssociatedClassesAsString() {
		if (associatedClasses!=null && !associatedClasses.isEmpty()) {
			 // Relies on each element's toString, so a list passed to setAssociatedClasses must
			 // hold objects whose text is a join clause.
			 return StringUtils.join(associatedClasses.iterator()," ");
		}
		
		return "";
	}
	
	public void setAssociatedClasses(List associatedClasses) {
		this.associatedClasses = associatedClasses;
	}
	
	
	public List getReturnFields() {
		return returnFields;
	}
	
	public void setReturnFields(List returnFields) {
		this.returnFields = returnFields;
	}	
	
	/**
	 * The list is created lazily and keeps call order; duplicates are not filtered, and
	 * distinctReturnFields is only a flag.
	 */
	public void addReturnField(String returnField) {
		if (returnFields==null) {
			returnFields = new ArrayList();
		}
		returnFields.add(returnField);
	}
	
	public boolean isDistinctReturnFields() {
		return distinctReturnFields;
	}

	public void setDistinctReturnFields(boolean distinctReturnFields) {
		this.distinctReturnFields = distinctReturnFields;
	}

	public SearchCriteria getSearchCriteria() {
		return searchCriteria;
	}
	
	public void setSearchCriteria(SearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}
	
	private class AssociatedClass {
		private String className;
		private String joinType;
		private String aliasName;
		
		public AssociatedClass(String className, String joinType, String aliasName) {
			this.className = className;
			this.joinType = joinType;
			this.aliasName = aliasName;
		}
		
		/**
		 * No null checks here: a null part prints as "null".
		 */
		public String toString() {
			return
				new StringBuffer()
						.append(joinType)
						.append(" ").append(className).append(" ")
						.append(aliasName)
						.toString();
		}
		
	}
}
