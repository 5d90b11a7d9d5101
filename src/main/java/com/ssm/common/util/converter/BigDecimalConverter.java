/*
 * Converts bean property values to BigDecimal for commons-beanutils. A null input gives the
 * constructor's default, or a ConversionException when no default was given. A BigDecimal is
 * returned as is. Other values are parsed from their toString text, and a parse failure is handled
 * the same way as a null input.
 */
package com.ssm.common.util.converter;

import java.math.BigDecimal;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

public final class BigDecimalConverter implements Converter
  {
    private Object defaultValue = null;

    private boolean useDefault = true;

    /**
     * With no default, both a null input and an unparseable value throw a ConversionException.
     */
    public BigDecimalConverter()
      {
        this.defaultValue = null;
        this.useDefault = false;
      }

    public BigDecimalConverter(Object defaultValue)
      {
        this.defaultValue = defaultValue;
        this.useDefault = true;
      }

    @Override
	public Object convert(Class type, Object value)
      {
        if (value == null)
          {
            if (useDefault)
              {
                return (defaultValue);
              }
            else
              {
                throw new ConversionException("No value specified");
              }
          }

        if (value instanceof BigDecimal)
          {
            return (value);
          }

        try
          {
            // The text "null" or an empty string returns null even when a default is set. This
            // differs from a null input, which returns the default.
            if ("null".equals(value.toString()) || "".equals(value.toString()))
              {
                return null;
              } else
              {
                return (new BigDecimal(value.toString()));
              }
          } catch (Exception e)
          {
            if (useDefault)
              {
                return (defaultValue);
              }
            else
              {
                throw new ConversionException(e);
              }
          }
      }
  }
