/*
 * Common contract over the two WordML field shapes: read or rewrite the field instruction, set the
 * displayed text, resolve the field to plain text, or delete the field or its whole paragraph.
 */
package com.ssm.common.wordml.mergefield;

import org.w3c.dom.Element;

public abstract class AbstractMergeField {
    
    public abstract void replaceTextValue(String newValue);
    
    public abstract void replaceMergeField(String newValue);
    
    public abstract void removeMergeField();
    
    public abstract void removeParagraph();
    
    public abstract String getMergeFieldString();
    
    public abstract void resolveMergeField(String fieldValue);
    
    public abstract Element getParagraphElem();
    
}
