/*
 * Converts values to java.util.Date for commons-beanutils. A null input gives the default, or a
 * ConversionException when none was given, and a Date is returned as is. The text "null" or an
 * empty string gives null. Any other value's toString is parsed with the DateFormat passed to the
 * three-argument constructor. A parse failure gives the default or a ConversionException, so the
 * converter depends on which constructor built it.
 */
package com.ssm.common.util.converter;

import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

public class DatetimeConverter implements Converter
  {
    private Object defaultValue = null;

    private boolean useDefault = true;

    /**
     * Only the three-argument constructor sets this. With the other constructors every non-empty
     * string fails to parse.
     */
    private DateFormat defaultDateFormat = null;

    /**
     * No default and no format, so every input except null-like text or a Date throws a
     * ConversionException.
     */
    public DatetimeConverter()
      {
        this.defaultValue = null;
        this.useDefault = false;
      }

    /**
     * A default but no format, so every non-empty string returns the default.
     */
    public DatetimeConverter(Date defaultValue)
      {
        this.defaultValue = defaultValue;
        this.useDefault = true;
      }

    public DatetimeConverter(Date defaultValue, DateFormat defaultDateFormat)
      {
        this.defaultValue = defaultValue;
        this.useDefault = true;
        this.defaultDateFormat = defaultDateFormat;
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

        // Handle case where no conversion is needed
        if (value instanceof Date)
          {
            return (value);
          }

        // Convert the specified value into the requested type
        try
          {
            // These texts return null even when a default is set.
            if ("null".equals(value.toString()) || "".equals(value.toString()))
              {
                return null;
              } else
              {
                // Without a DateFormat this throws NullPointerException, which gives the default
                // or a ConversionException. A shared DateFormat is used under its own lock.
                synchronized (defaultDateFormat)
                  {
                    return (defaultDateFormat.parse(value.toString()));
                  }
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
