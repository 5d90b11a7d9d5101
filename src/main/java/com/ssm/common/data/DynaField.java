/*
 * Describes one form field whose label, name, type, length, options, value, grouping and position
 * are set at run time through setters and read through the Field getters. Only the locale gets a
 * value at construction; every other property starts null, zero or false until set.
 */
package com.ssm.common.data;

import java.util.List;
import java.util.Locale;

/**
 * Field definition built at run time; the locale defaults to en_US (language en, country US) when
 * none or null is given.
 */
public class DynaField implements Field{

  public static final String DYNA_FIELD_METADATA_CODE="metadataCode";
  
  private String fieldLabel;

  private String fieldName;

  /**
   * Expected to hold one of the type constants declared on Field, such as TEXT or DROP_DOWN_LIST.
   * The setter does not check it.
   */
  private String fieldType; 

  /**
   * Zero until set; the setter accepts any int, including negatives.
   */
  private int fieldLength;

  /**
   * Stored and returned as the same list reference, so changes a caller makes to the list are seen
   * here.
   */
  private List fieldOptions;

  private boolean mandatory = false;
  
  /**
   * Defaults to false like mandatory, though without an explicit initializer.
   */
  private boolean multiOptionsSelectable;

  /**
   * Kept as a String for every field type, including the numeric, date and currency types.
   */
  private  String fieldValue;
  
  private Locale fieldLocale;
  
  private int fieldIndex;
  
  private String fieldGroupBy;
  
  private String groupValue;
  
  private String groupToField;
  
  public DynaField(){
    this.fieldLocale=new Locale("en", "US");
  }
  
  public DynaField(Locale loc){
    if(null!=loc){
      this.fieldLocale=loc;
    }else{
      this.fieldLocale=new Locale("en", "US");
    }
  }
  public String getGroupValue() {
	return groupValue;
}

public void setGroupValue(String groupValue) {
	this.groupValue = groupValue;
}



  public void setFieldLabel(String fieldLabel) {
    this.fieldLabel = fieldLabel;
  }

  public void setFieldLength(int fieldLength) {
    this.fieldLength = fieldLength;
  }

  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  public void setFieldOptions(List fieldOptions) {
    this.fieldOptions = fieldOptions;
  }

  public void setFieldType(String fieldType) {
    this.fieldType = fieldType;
  }

  public void setFieldValue(String fieldValue) {
    this.fieldValue = fieldValue;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public void setMultiOptionsSelectable(boolean multiOptionsSelectable) {
    this.multiOptionsSelectable = multiOptionsSelectable;
  }

  public String getFieldLabel() {
    return fieldLabel;
  }

  public int getFieldLength() {
    return fieldLength;
  }

  public String getFieldName() {
    return fieldName;
  }

  public List getFieldOptions() {
    return this.fieldOptions;
  }

  public String getFieldType() {
    return this.fieldType;
  }

  public String getFieldValue() {
    return this.fieldValue;
  }

  public boolean isMandatory() {
    return this.mandatory;
  }

  public boolean isMultiOptionsSelectable() {
    return multiOptionsSelectable;
  }

  /**
   * Unlike the constructors, this setter stores null as given, so getFieldLocale can return null
   * afterwards.
   */
  public void setFieldLocale(Locale fieldLocale) {
    this.fieldLocale=fieldLocale;
  }

  public Locale getFieldLocale() {
    return this.fieldLocale;
  }
  /**
   * @return Returns the fieldIndex.
   */
  public int getFieldIndex() {
    return fieldIndex;
  }
  /**
   * @param fieldIndex The fieldIndex to set.
   */
  public void setFieldIndex(int fieldIndex) {
    this.fieldIndex = fieldIndex;
  }
  /**
   * @return Returns the fieldGroupBy.
   */
  public String getFieldGroupBy() {
    return fieldGroupBy;
  }
  /**
   * @param fieldGroupBy The fieldGroupBy to set.
   */
  public void setFieldGroupBy(String fieldGroupBy) {
    this.fieldGroupBy = fieldGroupBy;
  }
  
  /**
   * @return Returns the groupToField.
   */
  public String getGroupToField() {
	return groupToField;
}
  /**
   * @param groupToField The groupToField to set.
   */
public void setGroupToField(String groupToField) {
	this.groupToField = groupToField;
}
}
