package com.ssm.common.validator;

import org.apache.commons.validator.Field;

public class Form extends org.apache.commons.validator.Form {

   /**
    * Adds a <code>Field</code> to this <code>Form</code>.
    *
    * @param field The <code>Field</code> to add.
    */
   public void addField(Field field) {
	  // Removing any field with the same key first keeps one entry per key in the field list, so a
	  // later field replaces an earlier one instead of being listed twice.
	  if (this.containsField(field.getKey()))
		  this.lFields.remove(this.getField(field.getKey()));
	  lFields.add(field);
	  getFieldMap().put(field.getKey(), field);
   }

}
