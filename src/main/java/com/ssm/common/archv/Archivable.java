package com.ssm.common.archv;

import com.ssm.common.code.Recordable;

/**
 * The data need to do data archiving shall implement this interface. <br>
 *
 */
public interface Archivable extends Recordable {

    /**
     * Get if the record has been archived or not.
     * @return true if the record has been archived else false
     */
    public boolean getIsArchive();

    /**
     * Set the flag if record is archived or not.
     * @param isArchive
     */
    public void setIsArchive(boolean isArchive);
}
