/*
 * Wraps a WordML complex field, which is spread over sibling runs in one paragraph, and edits it
 * in place. The constructor locates every run starting from the instruction-text element. The
 * removal and replacement methods then act on those cached references.
 */
package com.ssm.common.wordml.mergefield;

import org.w3c.dom.Element;

public class ComplexMergeField extends AbstractMergeField{
    private Element paragraphElem;
    private Element wtNode;
    private Element beginFldCharTypeWrElem;
    private Element endFldCharTypeWrElem;
    private Element instrTextElem;
    private Element separateFldCharTypeWrElem;
    
    
    /**
     * Requires the exact sibling order begin run, instruction run, separate run, result run, end
     * run, with nothing between them; the result run's last child is taken as the w:t, and the
     * paragraph is the instruction run's parent.
     */
    public ComplexMergeField (Element instrTextElem) {
        this.instrTextElem = instrTextElem;
        beginFldCharTypeWrElem = (Element) instrTextElem.getParentNode().getPreviousSibling();
        separateFldCharTypeWrElem = (Element) instrTextElem.getParentNode().getNextSibling();
        wtNode = (Element) separateFldCharTypeWrElem.getNextSibling().getLastChild();
        endFldCharTypeWrElem = (Element) separateFldCharTypeWrElem.getNextSibling().getNextSibling();
        paragraphElem = (Element) instrTextElem.getParentNode().getParentNode();
    }
    
    /**
     * Removes the four field-marker runs but not the result run, so its text stays in the
     * paragraph as plain content.
     */
    public void removeMergeField() {
        paragraphElem.removeChild(beginFldCharTypeWrElem);
        paragraphElem.removeChild(instrTextElem.getParentNode());
        paragraphElem.removeChild(separateFldCharTypeWrElem);
        paragraphElem.removeChild(endFldCharTypeWrElem);
    }
    
    public void removeParagraph() {
        paragraphElem.getParentNode().removeChild(paragraphElem);
    }
    
    public void replaceTextValue(String newValue) {
        wtNode.getFirstChild().setNodeValue(newValue);
    }
    
    public String getMergeFieldString() {
        System.out.println(instrTextElem.getFirstChild().getNodeValue());
        return instrTextElem.getFirstChild().getNodeValue();
    }
    
    public void replaceMergeField(String newValue) {
        instrTextElem.getFirstChild().setNodeValue(newValue);
    }

    /**
     * The text is set before the markers go; since the result run is kept, the paragraph ends up
     * showing fieldValue with no field around it.
     */
    public void resolveMergeField(String fieldValue) {
        replaceTextValue(fieldValue);
        removeMergeField();
    }
    
    public Element getParagraphElem() {
        return paragraphElem;
    }

    public Element getWtNode() {
        return wtNode;
    }
    
    public Element getBeginFldCharTypeWrElem() {
        return beginFldCharTypeWrElem;
    }
    
    public Element getEndFldCharTypeWrElem() {
        return endFldCharTypeWrElem;
    }
    
    public Element getInstrTextElem() {
        return instrTextElem;
    }
    
    public Element getSeparateFldCharTypeWrElem() {
        return separateFldCharTypeWrElem;
    }
}
