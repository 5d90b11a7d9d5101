/*
 * Wraps a w:fldSimple field and resolves it by turning its result run into ordinary paragraph
 * content, splitting multi-line values with line breaks.
 */
package com.ssm.common.wordml.mergefield;

import com.ssm.common.wordml.Constant;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SimpleMergeField extends AbstractMergeField {

    private Element paragraphElem;
    private Element fldSimpleElem;
    private Element wtNode;
   
    /**
     * The paragraph is taken as the field's direct parent, and the w:t is searched for only among
     * the children of the field's first child; if none matches, wtNode stays null.
     */
    public SimpleMergeField(Node fldSimpleNode) {
        this.fldSimpleElem = (Element) fldSimpleNode;
        this.paragraphElem = (Element) fldSimpleNode.getParentNode();

        NodeList nodeList = fldSimpleNode.getFirstChild().getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (Constant.NODE_NAME_TEXT.equals(node.getNodeName())) {
                wtNode = (Element) node;
                break;
            }
        }
    }

    public Element getFldSimpleElem() {
        return fldSimpleElem;
    }
    
    public void setFldSimpleElem(Element fldSimpleElem) {
        this.fldSimpleElem = fldSimpleElem;
    }
    
    public Element getParagraphElem() {
        return paragraphElem;
    }
    
    public void setParagraphElem(Element paragraphElem) {
        this.paragraphElem = paragraphElem;
    }
    
    public Element getWtNode() {
        return wtNode;
    }
    
    public void setWtNode(Element wtNode) {
        this.wtNode = wtNode;
    }

    public void replaceTextValue(String newValue) {
        this.wtNode.getFirstChild().setNodeValue(newValue);
    }

    public void removeMergeField() {
        this.paragraphElem.removeChild(fldSimpleElem);
    }

    public void removeParagraph() {
        this.paragraphElem.getParentNode().removeChild(paragraphElem);
    }

    public String getMergeFieldString() {
        return fldSimpleElem.getAttribute(Constant.ATTR_NAME_MERGE_FIELD);
    }

    public void replaceMergeField(String newValue) {
        fldSimpleElem.setAttribute(Constant.ATTR_NAME_MERGE_FIELD, newValue);
    }

    public void resolveMergeField(String fieldValue) {
        // A null value is treated as empty, which leaves a run with empty text.
        if (fieldValue == null) {
            fieldValue = "";
        }
        
        StringBuffer buffer = new StringBuffer();
        // Each newline flushes the buffered text into a clone of the w:t placed before the
        // original, followed by a line-break element; for 'A\nB' the run becomes w:t 'A', break,
        // w:t 'B', with the last text going into the original w:t below.
        for (int i = 0; i < fieldValue.length(); i++) {
            if (fieldValue.charAt(i) == '\n') {
                Node newWtNode = wtNode.cloneNode(true);
                newWtNode.getFirstChild().setNodeValue(buffer.toString());
                
                Document doc = paragraphElem.getOwnerDocument();
                Element brElem = doc.createElement(Constant.NODE_NAME_LINE_BREAK);
                wtNode.getParentNode().insertBefore(newWtNode, wtNode);
                wtNode.getParentNode().insertBefore(brElem, wtNode);
                
                buffer = new StringBuffer();
            } else {
                buffer.append(fieldValue.charAt(i));
            }
        }
        
        replaceTextValue(buffer.toString());
        
        // The filled run is deep-copied into the paragraph just before the field, then the field
        // and its original run are removed, leaving the text without the field wrapper.
        Node wrNode = wtNode.getParentNode().cloneNode(true);
        paragraphElem.insertBefore(wrNode, fldSimpleElem);
        removeMergeField();
    }

}
