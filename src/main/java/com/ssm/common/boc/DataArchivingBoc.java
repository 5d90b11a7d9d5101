package com.ssm.common.boc;

import com.ssm.common.data.ArchvCriteria;
import com.ssm.common.data.DeArchvCriteria;
import com.ssm.common.exception.BocException;

import java.util.Date;
import java.util.List;

/**
 * Archive data according to the staring date of the data. Usually the data older than the input date will be archived.
 * 
 */
public interface DataArchivingBoc {

    /**
     * Get the archive type of the object.
     * @return archive type
     */
    public String getArchiveType();
    
    /**
     * Get the module name of the object.
     * @return archive module
     */
    public String getArchiveModule();
    
    /**
     * Get the user for the whole process.
     * @return archive user
     */
    public String getArchiveUser();
    
    /**
     * Check if need to delete all the archived record after successful archived.
     * @return true if need to delete the archived record else false
     */
    public boolean isDeleteArchivedRecord();
    
    /**
     * Do archiving for all archive type.
     * @throws BocException  BocException
     */
    public void archive() throws BocException;
    
    /**
     * Find De-Archiving records specified by search criteria.
     * @param c search criteria
     * @return List of the de-archiving records
     * @throws BocException  BocException
     */
    public List findDeArchiveRecord(DeArchvCriteria c) throws BocException;
    
    /**
     * Do archiving based on the archive criteria for all archive type.
     * @param cr Archive criteria
     * @throws BocException  BocException
     */
    public void archive(ArchvCriteria cr) throws BocException;
    
    /**
     * Do de-archiving based on the archive criteria for all archive type. Move the data from the archive table 
     * to the normal table.
     * @param cr De-Archive criteria
     * @throws BocException  BocException
     */
    public void deArchive(DeArchvCriteria cr) throws BocException;
    
    /**
     * Clean archive data based on clean criteria.
     * @param cr clean criteria
     * @throws BocException  BocException
     */
    public void cleanArchivedData(ArchvCriteria cr)throws BocException;
    
    /**
     * Clean up archive system data for all arcchive type. Protect the archive data, and just clean up
     * the system data. For reference code: clean the data whose application status is deleted and 
     * effective date is out of date. for application data: clean up all the rejected and waiting approval
     * before deleting the effective data.
     * @throws BocException  BocException
     */
    public void cleanArchivedData() throws BocException;
    
    /**
     * Clean up archive data.
     * @throws BocException  BocException
     */
    public void cleanUpArchiveData() throws BocException;
    
    
    /**
     * Clean up the archived data that expired before input date.
     * @param createdDate
     * @throws BocException  BocException
     */
    public void cleanUpArchiveData(Date createdDate) throws BocException;
    
    /**
     * Clean up application system data.
     * @throws BocException  BocException
     */
    public void cleanUpAppData() throws BocException;
    
    /**
     * Clean up application system data.
     * @param createdDate
     * @throws BocException  BocException
     */
    public void cleanUpAppData(Date createdDate) throws BocException;
}
