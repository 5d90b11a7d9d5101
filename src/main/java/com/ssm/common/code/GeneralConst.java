/*
 * Holds one constant value under a composite type-and-code key and reports it to auditing in the
 * CODE data group. Identity, hashing and toString use only the key, so two constants with the same
 * key and different values are equal.
 */
package com.ssm.common.code;

import com.ssm.common.auditlog.AbstractAuditableObj;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class GeneralConst extends AbstractAuditableObj implements Serializable {

	private GeneralConstPK comp_id;
	private String constValue;
	
	public GeneralConst(GeneralConstPK compid, String constVal){
		comp_id = compid;
		constValue = constVal;
	}
	
	public GeneralConst(){
		
	}
	
	public GeneralConst(GeneralConstPK compid){
		comp_id = compid;
	}
	
	public GeneralConstPK getComp_id(){
		return comp_id;
	}
	
	public void setComp_id(GeneralConstPK compid){
		comp_id = compid;
	}
	
	public String getConstValue(){
		return constValue;
	}
	
	public void setConstValue(String constVal){
		constValue = constVal;
	}
	
	public String toString() {
        return new ToStringBuilder(this)
            .append("comp_id", getComp_id())
            .toString();
    }

	public boolean equals(Object other) {
        if ( !(other instanceof GeneralConst) ) return false;
        GeneralConst castOther = (GeneralConst) other;
        return new EqualsBuilder()
            .append(this.getComp_id(), castOther.getComp_id())
            .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
            .append(getComp_id())
            .toHashCode();
    }

	public String getAuditDataGroup() {
		return "CODE";
	}

	/**
	 * Joins code then type with ";", the reverse of the key constructor's order, e.g. type T and
	 * code C give "C;T"; null when no key is set.
	 */
	public String getPrimaryKey() {
		if(comp_id == null)
			return null;
		else
			return new StringBuffer().append(comp_id.getConstCode()).append(";").append(comp_id.getConstType()).toString();
	}

	/**
	 * No value text is given for auditing.
	 */
	public String getObjectValue() {
		return null;
	}
}
