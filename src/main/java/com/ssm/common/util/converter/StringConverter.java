/*
 * Turns any value into its toString text, mapping null and the exact string "null" to null.
 */
package com.ssm.common.util.converter;

import org.apache.commons.beanutils.Converter;

public class StringConverter implements Converter
  {
    @Override
	public Object convert(Class type, Object value)
      {
        if (value == null || "null".equals(value))
          {
            return null;
          }

        return value.toString();
      }
  }
