/*
 * A mutable reference code that also carries a group, a level and a provider name; its setters
 * allow it to be filled one property at a time. Its static helpers split a "module.type" provider
 * value at the first dot; SystemCodeProvider.getCode uses them to find its cache entry and code
 * type.
 */
package com.ssm.common.code.imp;

import com.ssm.common.code.RefCode;
import com.ssm.common.code.RefCodeGroup;
import com.ssm.common.util.MltDescHelper;

import java.util.HashMap;

/**
 * Generic implementation of a reference code that also carries a group
 */
public class GenericCodeProvider implements RefCodeGroup, RefCode
{
    protected int level;
    protected String desc;
    protected String code;
    protected String labelCode;
    protected int seq;
    protected boolean isDefault;
    protected String group;
    protected HashMap mltDescMap;
    protected String providerName;

    public GenericCodeProvider()
    {
    }

    public GenericCodeProvider(String grp)
    {
        this.group = grp;
    }

    public GenericCodeProvider(String grp, String cod, String descrp, HashMap mltDescrpMap)
    {
        this.group = grp;
        this.code = cod;
        this.desc = descrp;
        this.mltDescMap = mltDescrpMap;
    }

    /**
     * Returns the text before the first dot, or the whole value when there is no dot; for
     * "SYS.GENDER.X" this gives "SYS".
     */
    public static String getModuleCodeValue(String codeProviderValue)
    {
        int dotIndex = codeProviderValue.indexOf(".");
        if (dotIndex != -1)
        {
            return codeProviderValue.substring(0, dotIndex);
        }
        else
        {
            return codeProviderValue;
        }
    }

    /**
     * Returns everything after the first dot, so "SYS.GENDER.X" gives "GENDER.X"; without a dot it
     * returns the whole value, the same as the module part.
     */
    public static String getCodeTypeValue(String codeProviderValue)
    {
        int dotIndex = codeProviderValue.indexOf(".");
        if (dotIndex != -1)
        {
            return codeProviderValue.substring(dotIndex + 1);
        }
        else
        {
            return codeProviderValue;
        }
    }

    public String getGroup()
    {
        return group;
    }

	public String getDesc_()
    {
        return desc;
    }

	public String getCode_()
    {
		return code;
    }

	public boolean isDefault_()
	{
		return isDefault;
	}

	public int getSeq_()
	{
		return seq;
	}

	public String getLabelCode_()
	{
		return labelCode;
	}

    public void setCode(String value)
    {
		this.code = value;
    }

    public void setDesc(String value)
    {
		this.desc = value;
    }

    public void setDefault(boolean value)
    {
		this.isDefault = value;
    }

    public void setLabelCode(String value)
    {
		this.labelCode = value;
    }

    public void setSeq(int value)
    {
		this.seq = value;
    }

    public void setGroup(String value)
    {
		this.group = value;
    }

	/* (non-Javadoc)
	 * @see com.ssm.common.code.RefCode#getDesc(java.lang.String)
	 */
	public String getDesc(String locale)
	{
		// The locale lookup is done by MltDescHelper, which gets the per-locale map together with
		// the plain desc.
		return MltDescHelper.getMLTDesc(locale, mltDescMap, this.desc);
	}

    public HashMap getMltDescMap()
    {
        return mltDescMap;
    }

    public void setMltDescMap(HashMap map)
    {
        mltDescMap = map;
    }

    public String getProviderName()
    {
        return providerName;
    }

    public void setProviderName(String value)
    {
        providerName = value;
    }

	/**
	 * Orders by code only; the argument must be a RefCode, and this object's code must be
	 * non-null.
	 */
	public int compareTo(Object o)
	{
		return getCode_().compareTo(((RefCode)o).getCode_());
	}

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }
}
