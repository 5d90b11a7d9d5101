package com.ssm.common.data;

import java.util.List;
import java.util.Locale;

/**
 * Describes an input control. getFieldType returns one of the type constants below.
 */
public interface Field {
  
  public static final String TEXT_INPUT = "TEXT";

  public static final String TEXT_AREA = "TEXTAREA";

  public static final String DATE_INPUT = "DATE_INPUT";

  public static final String CHECKBOX = "CHECKBOX";

  public static final String RADIO_BUTTON = "RADIO_BUTTON";

  public static final String DROP_DOWN_LIST = "DROP_DOWN_LIST";
  
  public static final String NUMERIC_INPUT = "NUMERIC_INPUT";
  
  public static final String PERCENTAGE = "PERCENTAGE";
  
  public static final String LISTBOX = "LISTBOX";
  
  public static final String CURRENCY = "CURRENCY";
  public static final String HIDDEN_INPUT = "HIDDEN_INPUT";
  /**
   * Get the label of this field.
   * 
   * @return the label of this field.
   */
  public String getFieldLabel();
  /**
   * Get the field name of this field, it should match giving object property name.
   *  
   * @return  the field name of this field.
   */  
  public String getFieldName();
  /**
   * Get the field type of this field, one of the type constants of this interface.
   *  
   * @return  the id of the field type.
   */
  public String getFieldType();
  /**
   * Get the db field length of this field
   *  
   * @return  the db lenght of this field.
   */
  public int getFieldLength();
  /**
   * Get true if this control field is mandatory, otherwise return false
   * 
   * @return  return mandatory status of this field.
   */
  public boolean isMandatory();
  /**
   * Get all the other selections of the single select for static select, ajax select etc.
   * 
   * @return  the field options.
   */
  public List getFieldOptions();
  /**
   * Get flag whether multi option selection is enable, if true, return true otherwise false.
   * 
   * @return  True for multi selectable, otherwise return false.
   */
  public boolean isMultiOptionsSelectable();
  /**
   * Get the value of the field. 
   * 
   * @return  the field value.
   */
  public String getFieldValue();
  /**
   * Get default field locale
   * 
   * @return  the  default field locale.
   */
  public Locale getFieldLocale();
  /**
   * Get default field index of the field.
   * 
   * @return  the  default field index.
   */
  public int getFieldIndex();
  /**
   * Get defaultfiled group id of the field.
   * 
   * @return  the  default field group id.
   */
  public String getFieldGroupBy();
  
  
	/**
	 * Value of the group this field belongs to.
	 */
	public String getGroupValue();
	
	/**
	 * Name of the field this group value is applied to.
	 */
	public String getGroupToField();
}
