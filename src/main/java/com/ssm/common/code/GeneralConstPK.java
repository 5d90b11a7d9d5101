/*
 * Composite key of a general constant, made of a type and a code and compared and hashed on both.
 * EqualsBuilder and HashCodeBuilder accept null fields, so a partly filled key can still be
 * compared.
 */
package com.ssm.common.code;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class GeneralConstPK implements Serializable {
    private String constType;
	private String constCode;
	
	/**
	 * Takes the type first and the code second.
	 */
	public GeneralConstPK(String inConstType, String inConstCode){
		constType = inConstType;
        constCode = inConstCode;
	}
	
	public GeneralConstPK(){
		
	}
	
	public String getConstType(){
		return constType;
	}
	
	public void setConstType(String inConstType){
		constType = inConstType;
	}
	
	public String getConstCode(){
		return constCode;
	}
	
	public void setConstCode(String inConstCode){
		constCode = inConstCode;
	}
	
	public String toString() {
        return new ToStringBuilder(this)
            .append("constType", getConstType())
            .append("constCode", getConstCode())
            .toString();
    }
	
	/**
	 * Type and code must both match; an object of another class, or null, is never equal.
	 */
	public boolean equals(Object other) {
        if ( !(other instanceof GeneralConstPK) ) return false;
        GeneralConstPK castOther = (GeneralConstPK) other;
        return new EqualsBuilder()
            .append(this.getConstType(), castOther.getConstType())
            .append(this.getConstCode(), castOther.getConstCode())
            .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
            .append(getConstType())
            .append(getConstCode())
            .toHashCode();
    }
}
