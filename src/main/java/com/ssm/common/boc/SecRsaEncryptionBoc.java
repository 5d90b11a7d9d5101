package com.ssm.common.boc;

import com.ssm.common.exception.BocException;

/**
 * Interface for secured encryption.
 * 
 *
 */
public interface SecRsaEncryptionBoc {
    
    /**
     * Decrypt all existing records which were encrypted originally.
     * Any existing record which was encrypted before will be overwritten.
     * @throws BocException BocException
     */
    void reDecryptAll() throws BocException;
    
    /** 
     * Encrypt all existing records which excluded the keys specified in
     * com.ssm.common.encryption.UseSecRsaEncryption annotation
     * Any existing record which was encrypted before will be overwritten.
     * @throws BocException BocException
     */
    void reEncryptAll() throws BocException;
}
