/*
 * Orders beans by one or two properties read through Commons BeanUtils, with the second used only
 * to break ties on the first. A name with an interior dot is resolved one segment at a time
 * through nested comparators. Any failure to read or compare the values is rethrown as an
 * IllegalArgumentException.
 */
package com.ssm.common.util;

import java.util.Comparator;

import org.apache.commons.beanutils.PropertyUtils;

public class ObjectComparator implements Comparator {
	protected String fieldName1;
    protected String fieldName2;
    protected boolean ascending=true;

    public ObjectComparator(String field1) {
        fieldName1=field1;
    }
    public ObjectComparator(String field1, String field2, boolean isAscending) {
    	fieldName1=field1;
    	fieldName2=field2;
    	ascending=isAscending;
    }
    
    public int compare(Object o1, Object o2) {
        int compare = compare(o1, o2, fieldName1);

        // The tie-breaker is skipped when fieldName2 is null, as after the one-argument
        // constructor, or when it names the same property.
        if (compare == 0 && fieldName2 != null && !fieldName1.equals(fieldName2)) {
            compare = compare(o1, o2, fieldName2);
        }
        // 逆转顺序
        if (!ascending){
        	if (compare >0) return -1;
        	else if (compare<0) return 1;
        }
        return compare;
    }
    
    protected int compare(Object o1, Object o2, String fieldName){
   	 try {
            int index = fieldName.indexOf(".");
            // A dot at the start or end is not a separator, so such a name is looked up whole; for
            // "address.city" the nested comparator compares the city of the two address values,
            // always ascending.
            if (index > 0 && index < fieldName.length() - 1){
           	 String headField = fieldName.substring(0, index);
           	 Object value1 = PropertyUtils.getProperty(o1, headField);
           	 Object value2 = PropertyUtils.getProperty(o2, headField);
           	 // A null head sorts first, as a null value does below.
           	 if (value1 == null || value2 == null) {
           	     return value1 == value2 ? 0 : (value1 == null ? -1 : 1);
           	 }
           	 ObjectComparator innerComparator = new ObjectComparator(fieldName.substring(index + 1));
           	 return innerComparator.compare(value1, value2);
            }else{
		        Object value1 = PropertyUtils.getProperty(o1, fieldName);
		        Object value2 = PropertyUtils.getProperty(o2, fieldName);
		
		        if (value1==null && value2==null) return 0;
		        if (value1==null) return -1; // null is lower
		        if (value2==null) return 1;
		        
		        if (value1 instanceof Comparable && value2 instanceof Comparable){
		            Comparable c1 = (Comparable) value1;
		            Comparable c2 = (Comparable) value2;
		            return c1.compareTo(c2);
		        }else{
		            String text1 = value1.toString();
		            String text2 = value2.toString();
		            return text1.compareTo(text2);
		        }
            }
   	 } catch (Exception e) {

            throw new IllegalArgumentException( "Error accessing the field " +
                    fieldName + e.toString());
        }
   }
}
