/*
 * Supplies a fixed version string and a fixed build time for the core module through two accessors
 * on a CommonModuleVersion subclass.
 */
package com.ssm.version;

import com.ssm.common.data.CommonModuleVersion;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * version and builddate information
 */
public class CoreVersion extends CommonModuleVersion {
	
	public String getVersion() {
		return "1.0";
	}
	
	public Date getBuildTime() {
		try {
			 String TIME_FORMAT = "dd/MM/yyyy HH:mm:ss"; 
		     DateFormat dateTimeStampFormat = new SimpleDateFormat(TIME_FORMAT);
		     return dateTimeStampFormat.parse("29/08/2005 17:03:07");
		} catch (ParseException e) {
			// A parse failure returns null instead of throwing, so callers of getBuildTime must
			// handle a null Date.
			return null;
		}
	}
	
}
