/*
 * Abstract Recordable base that holds a mltDesc map and list and looks up a locale's description
 * through MltDescHelper, with a caller-given default.
 */
package com.ssm.common.mlt;

import com.ssm.common.code.Recordable;
import com.ssm.common.util.MltDescHelper;

import java.util.HashMap;
import java.util.List;

public abstract class MltDescEnable implements Recordable
{
	protected HashMap mltDescMap = null;
	protected List    mltDescData = null;

	public String getObjectName( )
	{
		// Uses the runtime class, so each subclass reports its own name.
		return this.getClass().getName();
	}	

	public void setMltDescMap( HashMap mltDesc )
	{
		this.mltDescMap = mltDesc;
	}
	
	public String getMltDesc( String locale , String defaultDesc )
	{
		String mltDesc = null;

		// Without a map, defaultDesc is returned as it is.
		if( mltDescMap != null )
			mltDesc = MltDescHelper.getMLTDesc( locale , mltDescMap , defaultDesc );
		else 
			mltDesc = defaultDesc;	

		return mltDesc;	
	}
	
	public HashMap getMltDescMap( )
	{
		return mltDescMap;
	}
	
	public abstract String getPrimaryKey();
	
	public List getMltDescData( )
	{
		return mltDescData;	
	}
	
	public void setMltDescData( List list )
	{
		mltDescData = list;	
	}
}
