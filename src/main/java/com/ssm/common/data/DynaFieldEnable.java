package com.ssm.common.data;

/**
 * Source of dynamic field definitions: a metadata code and description plus fixed slots for field
 * names.
 */
public interface DynaFieldEnable {
  /**
   * Number of field name slots, matching getFieldName1 to getFieldName15.
   */
  public static final int MAX_FIELDS=15;
  
  public String getMetadataCode();

  public String getMetadataDesc();
  /**
   * @return Returns the fieldName1.
   */
  public String getFieldName1();

  /**
   * @return Returns the fieldName2.
   */
  public  String getFieldName2();
  /**
   * @return Returns the fieldName3.
   */
  public String getFieldName3();
  /**
   * @return Returns the fieldName4.
   */
  public String getFieldName4();
  /**
   * @return Returns the fieldName5.
   */
  public String getFieldName5();
  /**
   * @return Returns the fieldName6.
   */
  public String getFieldName6();
  /**
   * @return Returns the fieldName7.
   */
  public String getFieldName7();
  /**
   * @return Returns the fieldName8.
   */
  public String getFieldName8();
  /**
   * @return Returns the fieldName9.
   */
  public String getFieldName9();
  /**
   * @return Returns the fieldName10.
   */
  public String getFieldName10();
  /**
   * @return Returns the fieldName11.
   */
  public String getFieldName11();
  /**
   * @return Returns the fieldName12.
   */
  public String getFieldName12();
  /**
   * @return Returns the fieldName13.
   */
  public String getFieldName13();
  /**
   * @return Returns the fieldName14.
   */
  public String getFieldName14();
  /**
   * @return Returns the fieldName15.
   */
  public String getFieldName15();
}
