package com.ssm.common.archv;

public abstract class AbstractArchivableObj implements Archivable {
    /**
     * New records start unarchived until setIsArchive is called.
     */
    protected boolean isArchive = false;
    
    /**
     * Get if the record has been archived or not.
     * @return true if the record has been archived else false
     */
    public boolean getIsArchive() {
        return this.isArchive;
    }

    /**
     * Set the flag if record is archived or not.
     * @param isArchive
     */
    public void setIsArchive(boolean isArchive) {
        // Only the flag changes here; no archiving is done by this setter.
        this.isArchive = isArchive;
    }

}
