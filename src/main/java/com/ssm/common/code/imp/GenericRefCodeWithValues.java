package com.ssm.common.code.imp;

import com.ssm.common.code.RefCodeWithValue;

import java.util.HashMap;

/**
 * A base implementation of RefCodeWithValue
 */
public class GenericRefCodeWithValues extends GenericRefCode implements RefCodeWithValue {
	private Object [] values;

	public GenericRefCodeWithValues() {
		super();
	}
	
	/**
	 * This constructor will accept code, descritpion, value and multi language description map
	 * @param code the actual code value.
	 * @param descrp a default description or a key to the labels.
	 * @param values all the values, can be any type.
	 * @param mltDescrpMap a multi language map, key is the locale and value is the description.
	 */
	public GenericRefCodeWithValues(String code, String descrp,
			Object[] values, HashMap mltDescrpMap) {
		super(code, descrp, mltDescrpMap);
		this.values = values;
	}
	
	/**
	 * @see com.ssm.common.code.RefCodeWithValue#getValues()
	 */
	public Object[] getValues() {
		return values;
	}

    /**
     * Sets the first value, creating the value array if needed.
     */
    public void setValue0(Object value)
    {
        if (values==null) {
            // The array is created with length 3, so setValue0, setValue1 and setValue2 fill slots
            // 0 to 2 in any order. An array passed to the constructor keeps its own length, so a
            // shorter one can make a later setter go out of bounds.
            values = new Object[3];
        }
        this.values[0] = value;
    }

    /**
     * Sets the second value, creating the value array if needed.
     */
    public void setValue1(Object value)
    {
        if (values==null) {
            values = new Object[3];
        }
        this.values[1] = value;
    }

    /**
     * Sets the third value, creating the value array if needed.
     */
    public void setValue2(Object value)
    {
        if (values==null) {
            values = new Object[3];
        }
        this.values[2] = value;
    }

}
