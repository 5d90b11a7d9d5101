/*
 * Plain holder for a version string and its build time, with no validation. Both stay null until
 * set.
 */
package com.ssm.common.data;

import java.util.Date;

public class CommonModuleVersion {

	private String version ;
	private Date buildTime;
	
	
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public Date getBuildTime() {
		return buildTime;
	}
	public void setBuildTime(Date buildTime) {
		this.buildTime = buildTime;
	}
	

}
