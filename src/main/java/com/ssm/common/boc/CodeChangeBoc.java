package com.ssm.common.boc;

import com.ssm.common.exception.BocException;

/**
 * Record and id parameters are Object and Number, so implementations must cast to their own code
 * type.
 */
public interface CodeChangeBoc {

    /**
     * Insert new code record into system.
     * @param rec the code record to be inserted
     * @throws BocException BocException
     */
    void insert(Object rec) throws BocException;

    /**
     * Delete existing code record into system.
     * @param codeId the requested code id
     * @return deleted code record
     * @throws BocException BocException
     */
    Object delete(Number codeId) throws BocException;
    
    /**
     * Update the status of the existing code record to deletion approved and delete after the start date of the code.
     * @param cd the requested code id
     * @return record that has status updated
     * @throws BocException BocException
     */
    Object approve(Number cd) throws BocException;
    
    /**
     * Delete existing code record from system even if the start date of the code is not arrived.
     * @param cd the requested code id
     * @return deleted code record
     * @throws BocException BocException
     */
    Object confirmDeletion(Number cd) throws BocException;

    /**
     * Update existing code record into system.<br>
     * If the requested code record is not found, BocException will be thrown.
     * @param rec the code record to be updated
     * @throws BocException BocException
     */
    void update(Object rec) throws BocException;
}
