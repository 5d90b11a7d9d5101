package com.ssm.common.auditlog;

import com.ssm.common.code.Recordable;

/**
 * The data need to do audit logging shall implement this interface. <br>
 * 
 *
 */
public interface Auditable extends Recordable {

    /**
     * The maximum size of the audit data key and value.
     */
    public static final int MAX_VALUE_SIZE = 1990;

    /**
     * Get the data group for the audit data.
     * @return data group name. null if using default data group name which is like "tableName:id"
     */
    public String getAuditDataGroup();

    /**
     * Get the object records the value of all key and value at the time. 
     * It is useful for comparison.
     * @return the value of all key and value in string, else empty string
     */
    public String getObjectValue();
}
