/*
 * Builds a tree of query conditions. A leaf holds a field name, an operator and either one value
 * or a values array, with optional function names for the field and the value; a nested node joins
 * two child criteria with AND or OR. The builder methods skip null input, and blank strings or
 * empty arrays where they check for them; otherwise they return a new nested node whose first
 * child is the current criteria, so callers must keep the returned object. The static variants can
 * start a chain from null. The object also carries paging bounds and an ordered order-by map.
 */
package com.ssm.common.db;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchCriteria {

	/**
	 * Operator strings are used as SQL text; AND and OR also serve as the jointType of nested
	 * nodes made by the builder methods.
	 */
	public static final String EQUAL = "=", 
							   NOT_EQUAL = "!=",
					           GREATER = ">",
					           GREATER_EQUAL = ">=",
					           LESS = "<",
					           LESS_EQUAL = "<=",
					           IS_NOT_NULL = "IS NOT NULL",	
					           IS_NULL = "IS NULL",
					           LIKE = "LIKE",
					           OR = "OR",
					           AND = "AND",
					           ASC = "ASC",
					           DESC = "DESC", 
					           BETWEEN="BETWEEN", 
							   IN = "IN", 
							   NOT_IN = "NOT IN",
							   DELETE = "D";
	
	/**
	 * Function names stored through setFunction and setValueFunction: length is set by
	 * andCheckEmptyOrNull, and upper by the case-insensitive LIKE builders.
	 */
	public static final String FUNCTION_LENGTH = "length";
	public static final String FUNCTION_UPPER = "upper";							   
	
	/**
	 * jointType stays "0" on every leaf; only the nested constructor replaces it, and isNested
	 * tests for that marker.
	 */
	private String operator, jointType = "0";
	private String fieldName;
	private Object value;
	/**
	 * Children of a nested node; both are null on a leaf.
	 */
	private SearchCriteria searchCriteria1, searchCriteria2;
	/**
	 * Paging bounds set by callers; getMaxRecord derives the page size from them.
	 */
	private int startAtIndex, endAtIndex;
	  /**
	   * Holds the two BETWEEN bounds or the IN / NOT IN list, while value holds the single operand
	   * of the other operators.
	   */
	  private Object[] values;
	private boolean isNumeric;
	/**
	 * function names a function for the field and valueFunction one for the value; the
	 * case-insensitive LIKE builders set both to upper.
	 */
	private String function;
	private String valueFunction;

	// order-by fields mapped to their direction, kept in insertion order
	private   Map orderBy = new LinkedHashMap();
	
	public SearchCriteria() {
		
	}
	
	public SearchCriteria(String fieldname, String operatorType, Object value) {
		this.fieldName = fieldname;
		this.operator = operatorType;
		this.value = value;
	}
	/**
	 * Stores lower at index 0 and upper at index 1; value stays null.
	 */
	public SearchCriteria(String fieldname, String operatorType, Object lower, Object upper) {
		this.fieldName = fieldname;
		this.operator = operatorType;
	  this.values = new Object[] {lower, upper};
	}
	
	public SearchCriteria(String fieldname, String operatorType, Object[] values, boolean isNumeric) {
		this.fieldName = fieldname;
		this.operator = operatorType;
		this.values = values;
		this.isNumeric = isNumeric;
	}
	
	public SearchCriteria(String fieldname, String operatorType) {
		this.fieldName = fieldname;
		this.operator = operatorType;
	}
	
	/**
	 * A nested node has no field name or operator of its own; rejecting null children here means
	 * both children are present on every node built this way.
	 */
	public SearchCriteria(SearchCriteria criteria1, String joint, SearchCriteria criteria2){
		if(criteria1==null||criteria2==null) throw new IllegalArgumentException("Search Criteria cannot be null");
		this.searchCriteria1 = criteria1;
		this.jointType = joint;
		this.searchCriteria2 = criteria2;
		
	}
	public SearchCriteria getSearchCriteria1() {
		return searchCriteria1;
	}
	
	public SearchCriteria getSearchCriteria2() {
		return searchCriteria2;
	}
	
	/**
	 * Any joint other than "0", including null, makes this true; leaves keep the "0" default.
	 */
	public boolean isNested() {
		return !"0".equals(jointType);
	}
	
	/**
	 * Derived page size, e.g. start 20 and end 30 give 10; unset bounds give 0.
	 */
	public int getMaxRecord() {
		return endAtIndex - startAtIndex;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Object getValue() {
		return value;
	}

	public String getOperator() {
		return operator;
	}
	
	public String getJointType() {
		return jointType;
	}
	
	public int getEndAtIndex() {
		return endAtIndex;
	}

	public int getStartAtIndex() {
		return startAtIndex;
	}

	public void setEndAtIndex(int endIndex) {
		this.endAtIndex = endIndex;
	}

	public void setStartAtIndex(int startIndex) {
		this.startAtIndex = startIndex;
	}
	
	/**
	 * This method will return the sort direction of the first inserted order-by field
	 */
	public String getAsc(){
		// The loop never runs twice: it returns the first entry's direction, or falls through to
		// null when no order-by was added.
		for(Iterator i = orderBy.keySet().iterator(); i.hasNext();){
			String key = (String)i.next();
			return (String)orderBy.get(key);
		}
		return null;
	}

	/**
	 * This method will return the first key in the map assuming that the key was inserted first
	 */
	public String getOrderBy(){
		// Same pattern: first key in insertion order, or null when the map is empty.
		for(Iterator i = orderBy.keySet().iterator(); i.hasNext();){
			String key = (String)i.next();
			return key;
		}
		return null;
	}
	
	/**
	 * Adding a field again replaces its direction but keeps its original position, so a field
	 * added first stays first.
	 */
	public void addOrderBy(String field, String asc){
		orderBy.put(field, asc);
	}
	
	/**
	 * Returns the live map, so changes made through it alter what getOrderBy and getAsc report.
	 */
	public Map getOrderByMap(){
		return this.orderBy;
	}
	
	/**
	 * Never changes this: returns this when val is null or a whitespace-only string, otherwise a
	 * new AND node of this and a leaf. Only strings are blank-checked, so an Integer 0 still adds
	 * a condition; e.g. c.andIfNotNull("name", EQUAL, " ") returns c itself.
	 */
	public SearchCriteria andIfNotNull(String fieldNm, String opt, Object val){
		if (val == null) 
			return this; 
		else { 
			if (val instanceof String) { 
				if (val.toString().trim().length() == 0) 
					return this; 
		    } 
				
		} 
		
		SearchCriteria sc1 = new SearchCriteria(fieldNm, opt, val);
		
		SearchCriteria sc2 = new SearchCriteria(this, AND, sc1);
		return sc2;
	}
	
	/**
	 * Same as the overload above, with function set on the new leaf only.
	 */
	public SearchCriteria andIfNotNull(String function,String fieldNm, String opt, Object val){
		if (val == null) 
			return this; 
		else { 
			if (val instanceof String) { 
				if (val.toString().trim().length() == 0) 
					return this; 
		    } 
				
		} 
		
		SearchCriteria sc1 = new SearchCriteria(fieldNm, opt, val);
		sc1.setFunction(function);
		
		SearchCriteria sc2 = new SearchCriteria(this, AND, sc1);
		return sc2;
	}	
	
	/**
	 * Both bounds are required; if either is null the range is dropped and this is returned, so a
	 * one-sided range never becomes a condition.
	 */
	public SearchCriteria andIfBetweenNotNull(String fieldNm,Object val1,Object val2){
		if((val1 != null) &&( val2!=null)){
			SearchCriteria sc1 =  new SearchCriteria(fieldNm, BETWEEN,val1,val2);
			SearchCriteria sc2 = new SearchCriteria(this, AND, sc1);
			return sc2;
		} else {
			return this;
		}
	}

	/**
	 * Null or zero-length arrays add nothing; the array is stored by reference.
	 */
	public SearchCriteria andIfInNotNull(String fieldNm,Object[] vals,boolean isNumeric){
		if (vals == null || vals.length==0)
			return this;
		else {
		  SearchCriteria sc1 = new SearchCriteria(fieldNm, IN,vals,isNumeric);
		  SearchCriteria sc2 = new SearchCriteria(this, AND, sc1);
			return sc2;
		}
	}
	
	/**
	 * Unlike its neighbours this joins with OR, giving this OR field NOT IN (...).
	 */
	public SearchCriteria orIfNotInNotNull(String fieldNm,Object[] vals,boolean isNumeric){
		if (vals == null || vals.length==0)
			return this;
		else {
		  SearchCriteria sc1 = new SearchCriteria(fieldNm, NOT_IN,vals,isNumeric);
		  SearchCriteria sc2 = new SearchCriteria(this, OR, sc1);
			return sc2;
		}
	}
	public SearchCriteria andIfNotInNotNull(String fieldNm,Object[] vals,boolean isNumeric){
		if (vals == null || vals.length==0)
			return this;
		else {
		  SearchCriteria sc1 = new SearchCriteria(fieldNm, NOT_IN,vals,isNumeric);
		  SearchCriteria sc2 = new SearchCriteria(this, AND, sc1);
			return sc2;
		}
	}	
	
	/**
	 * Appends % for a prefix match without trimming, so " ab" becomes " ab%"; a whitespace-only
	 * val is skipped. When not case-sensitive, upper is set for both field and value.
	 */
	public SearchCriteria andLikeIfNotNull(String fieldNm, String val, boolean isCaseSensitive){
		if (val == null)
			return this; 
		else { 
			if (val.toString().trim().length() == 0) 
				return this; 
		} 

		SearchCriteria sc1 = new SearchCriteria(fieldNm, LIKE,new StringBuffer(val.toString()).append("%").toString());
		
		if (!isCaseSensitive){
			sc1.setFunction(FUNCTION_UPPER);
			sc1.setValueFunction(FUNCTION_UPPER);		
		}
			
		SearchCriteria sc2 = new SearchCriteria(this, AND, sc1);
		return sc2;
	}	
	
	/*
	 * Static variants that also accept a null SearchCriteria, so a chain can be started
	 * without an existing criteria
	 */
	 
	public static SearchCriteria andLikeIfNotNull(SearchCriteria sc, String fieldName, String value){
				// Passes false for isCaseSensitive, so matching defaults to case-insensitive.
				return andLikeIfNotNull(sc, fieldName, value, false);
	}
	
	public static SearchCriteria andLikeIfNotNull(SearchCriteria sc, String fieldName, String value, boolean isCaseSensitive ){
		// With a chain present this delegates to the instance method; with sc null, empty input
		// gives null, so a chain of static calls stays null until the first real value and then
		// begins with a bare leaf.
		if (sc != null){
			return sc.andLikeIfNotNull(fieldName,value,isCaseSensitive);
		} else {
			if (value == null) 
				return null;			
			else { 
				if (value.toString().trim().length() == 0) 
					return null;
			} 

			SearchCriteria scNew = new SearchCriteria(fieldName, LIKE,new StringBuffer(value).append("%").toString());
			
			if (!isCaseSensitive){
				scNew.setFunction(FUNCTION_UPPER);
				scNew.setValueFunction(FUNCTION_UPPER);		
			}
				
			return scNew; 
		}
	}
	
	/**
	 * Same null-start rule: andIfNotNull(null, "age", GREATER, null) gives null, while
	 * andIfNotNull(null, "age", GREATER, 18) gives a leaf with no AND node.
	 */
	public static SearchCriteria andIfNotNull(SearchCriteria sc,String fieldName, String operator,Object value){
		if (sc != null)
			return sc.andIfNotNull(fieldName,operator,value);
		else 
			if (value == null) 
				return null;
			else { 
				if (value instanceof String) { 
					if (value.toString().trim().length() == 0) 
						return null; 
			    } 
					
			} 
			return new SearchCriteria(fieldName,operator,value);
		
	}
	public static SearchCriteria andIfNotNull(SearchCriteria sc,String function,String fieldName, String operator,Object value){
		if (sc != null)
			return sc.andIfNotNull(function,fieldName,operator,value);
		else 
			if (value == null) 
				return null;
			else { 
				if (value instanceof String) { 
					if (value.toString().trim().length() == 0) 
						return null; 
			    } 
					
			} 
			SearchCriteria scNew = new SearchCriteria(fieldName,operator,value);
			scNew.setFunction(function);
			return scNew;
		
	}	

	/**
	 * With no chain, either missing bound yields null rather than a one-sided range.
	 */
	public static SearchCriteria andIfBetweenNotNull(SearchCriteria sc, String fieldNm,Object val1,Object val2){
			if (sc != null) {
				return sc.andIfBetweenNotNull(fieldNm,val1,val2);
			} else if (val1 == null) { 
				return null; 
			} else if (val2 == null) { 
				return null; 
			} 

			return new SearchCriteria(fieldNm, BETWEEN,val1,val2);
	}
	
	/**
	 * With no chain, a null or empty array yields null.
	 */
	public static SearchCriteria andIfInNotNull(SearchCriteria sc, String fieldNm,Object[] vals,boolean isNumeric) {
		if (sc != null) {
			return sc.andIfInNotNull(fieldNm,vals,isNumeric);
		} else if (vals == null || vals.length==0) {
			return null;
		}
		return new SearchCriteria(fieldNm, IN,vals,isNumeric);
	}
	/**
	 * Starting from null there is no left side, so the result is a plain NOT IN leaf; OR applies
	 * only once a chain exists.
	 */
	public static SearchCriteria orIfNotInNotNull(SearchCriteria sc, String fieldNm,Object[] vals,boolean isNumeric) {
		if (sc != null) {
			return sc.orIfNotInNotNull(fieldNm,vals,isNumeric);
		} else if (vals == null || vals.length==0) {
			return null;
		}
		return new SearchCriteria(fieldNm, NOT_IN,vals,isNumeric);
	}
	
	public static SearchCriteria andIfNotInNotNull(SearchCriteria sc, String fieldNm,Object[] vals,boolean isNumeric) {
		if (sc != null) {
			return sc.andIfNotInNotNull(fieldNm,vals,isNumeric);
		} else if (vals == null || vals.length==0) {
			return null;
		}
		return new SearchCriteria(fieldNm, NOT_IN,vals,isNumeric);
	}
	// matches records whose fieldName is empty or null: sc AND (length(fieldName) = 0 OR fieldName IS NULL)
	public static SearchCriteria andCheckEmptyOrNull(SearchCriteria sc, String fieldName) {
		SearchCriteria sc1 = new SearchCriteria(fieldName, EQUAL, new Integer(0));
		sc1.setFunction(FUNCTION_LENGTH);
		SearchCriteria sc2 = new SearchCriteria(fieldName, IS_NULL);
		SearchCriteria sc3 = new SearchCriteria(sc1, OR, sc2);
		// Unlike the other builders this always adds the check, and with sc null it returns the OR
		// group on its own.
		if (sc!=null)
			return new SearchCriteria(sc, AND, sc3);
		return sc3;
	}
	
	/**
	 * Returns the stored array itself; setValues stores the caller's array in the same way.
	 */
	public Object[] getValues() {
		return this.values;
	}
	
	public void setValues(Object[] values) {
		this.values = values;
	}	
	
	public boolean isNumeric(){
		return this.isNumeric;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getValueFunction() {
		return valueFunction;
	}

	public void setValueFunction(String valueFunction) {
		this.valueFunction = valueFunction;
	}	
	
}
