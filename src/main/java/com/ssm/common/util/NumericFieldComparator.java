package com.ssm.common.util;

import java.util.Comparator;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The field comparator compare two objects based on the value of the value of the field
 * in the object.
 * 
 *
 * 
 * 
 */
public final class NumericFieldComparator extends ObjectComparator implements Comparator {
    
    
        
    /**
     * The constructor.
     */
    public NumericFieldComparator(String field1) {
        
        super(field1);
      
    }
    
    
    /**
     * The constructor.
     */
    public NumericFieldComparator(String field1, String field2, boolean isAscending) {
        
        super(field1, field2, isAscending);
      
    }
    
    
    /**
     * Compare the two params numerically on the given field.
     * @param o1
     * @param o2
     * @param fieldName
     * @return 0 if equal, -1 if o1 is smaller, 1 if o1 is greater
     *
     * 
     */
    protected int compare(Object o1, Object o2, String fieldName) {
                
        double valueDbl1 = 0;
        
        double valueDbl2 = 0;
        
        try{
            
            /*If object1 or object2 contains the "." this means more than 1 object
             * -> means delegation
             */
            
            int index = fieldName.indexOf(".");
            // A dot at the very start or end is not treated as a path step; the whole string is
            // then passed to PropertyUtils as one property name.
            if((index > 0) && (index < fieldName.length()-1)){

                String headField = fieldName.substring(0,index);

                Object value1 = PropertyUtils.getProperty(o1, headField);

                Object value2 = PropertyUtils.getProperty(o2, headField);

                // A null head sorts first, as a null value does below.
                if (value1 == null || value2 == null)
                    return value1 == value2 ? 0 : (value1 == null ? -1 : 1);

                // The inner comparator is built with the one-field constructor, so its ordering
                // comes from ObjectComparator, not from this instance's isAscending.
                NumericFieldComparator innerComparator = new NumericFieldComparator(fieldName.substring(index+1));

                return innerComparator.compare(value1,value2);

            }else{
                
                /* If no more delegation ...*/
                Object value1 = PropertyUtils.getProperty(o1, fieldName);

                Object value2 = PropertyUtils.getProperty(o2, fieldName);

                if (value1 == null && value2 == null)
                    return 0;
                // A null value sorts before any non-null value.
                if (value1 == null && value2 != null)
                    return -1;
                if (value1 != null && value2 == null)
                    return 1;
                
                // Values are compared through their text form, so any value whose text is not a
                // number ends up as IllegalArgumentException.
                valueDbl1 = Double.parseDouble(value1.toString());
                
                valueDbl2 = Double.parseDouble(value2.toString());
                
                
                if (valueDbl1==valueDbl2){
                    return 0;
                }
                else if (valueDbl1>valueDbl2){
                    return 1;
                }
                else return -1; 
                
            }          
            
        }catch(Exception e){
            
            // The cause is appended straight onto the field name with no separator, and the
            // original exception is not chained.
            throw new IllegalArgumentException("Error accessing the field "+fieldName+e.toString());
        }            
        
    }
    
    
}
