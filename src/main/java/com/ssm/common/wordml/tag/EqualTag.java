/*
 * Keeps or drops the document content between an opening and a closing tag, depending on a
 * condition over the report data. doTagBody asks toDisplayContent, which subclasses override to
 * change the test. If the condition holds, only the two tag paragraphs are removed. Otherwise,
 * WordMLUtil finds the nearest shared ancestor of both tag paragraphs. Then whole table rows or
 * sibling paragraphs are deleted, from the opening tag through the closing tag.
 */
package com.ssm.common.wordml.tag;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.openoffice.tag.TagUtils;
import com.ssm.common.report.tag.TagValidationException;
import com.ssm.common.wordml.Constant;
import com.ssm.common.wordml.WordMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

public class EqualTag extends BodyTagObject {

    public EqualTag() {
        super();
    }

    public String getType() {
        return TagObject.TYPE_EQUAL;
    }

    public void doTagBody(TagContext tagCtx) throws ReportGenerationException {
        if(toDisplayContent(tagCtx.getData())) {
            // keep the body, drop only the tag paragraphs
            tagCtx.getOpenTagMergeField().removeParagraph();
            tagCtx.getCloseTagMergeField().removeParagraph();
        } else {
            // Index 0 is used as the shared ancestor, and indices 1 and 2 as its children on the
            // opening-tag and closing-tag side.
            Node[] parentNChildNode = WordMLUtil.findCommonParentNChildNodes(tagCtx.getOpenTagMergeField().getParagraphElem(),
                    tagCtx.getCloseTagMergeField().getParagraphElem());
            
            // A table ancestor means the tags sit in different rows, so every row from the opening
            // row to the closing row is removed.
            if(Constant.NODE_NAME_TABLE.equals(parentNChildNode[0].getNodeName())) {
                removeTableRows(parentNChildNode[1], parentNChildNode[2]);
            } else if(Constant.NODE_NAME_TABLE_ROW.equals(parentNChildNode[0].getNodeName())) {
                // Both tags are in the same row, so only that row is removed; the null tells
                // removeTableRows there is no separate closing row.
                removeTableRows(parentNChildNode[0], null);
            } else {
                removeParagraph(parentNChildNode[0], parentNChildNode[1], parentNChildNode[2]);
            }
        }
    }
    
    /**
     * Precondition: closeTagParaNode is a later sibling of openTagParaNode under parentNode. The
     * next sibling is re-read from the opening node after each removal, because that node stays in
     * place while the removed one leaves the tree. The two tag nodes themselves are removed last.
     */
    private void removeParagraph(Node parentNode, Node openTagParaNode, Node closeTagParaNode) {
        Node nextPNode = openTagParaNode.getNextSibling();
        
        while(nextPNode!=null && !nextPNode.equals(closeTagParaNode) ) {
                
            parentNode.removeChild(nextPNode);
            nextPNode = openTagParaNode.getNextSibling();
        }
        
        parentNode.removeChild(openTagParaNode);
        parentNode.removeChild(closeTagParaNode);
    }
    
    /**
     * A null closeTagRowNode means a single row to delete. Otherwise the rows between are deleted
     * first, then both boundary rows.
     */
    private void removeTableRows(Node openTagRowNode, Node closeTagRowNode) {
        Node tableNode = openTagRowNode.getParentNode();
        if(closeTagRowNode == null) {
            tableNode.removeChild(openTagRowNode);
            return;
        } else {
            Node nextRowNode = openTagRowNode.getNextSibling();
            while(nextRowNode!=null && !nextRowNode.equals(closeTagRowNode) ) {
                    
                    tableNode.removeChild(nextRowNode);
                    nextRowNode = openTagRowNode.getNextSibling();
            }
        }
        
        tableNode.removeChild(openTagRowNode);
        tableNode.removeChild(closeTagRowNode);
        
    }

    /**
     * This is the hook that NotEqualTag, IsBlankTag and IsNotBlankTag override. Returning true
     * keeps the body.
     */
    protected boolean toDisplayContent(Map data) {
       return TagUtil.evaluateEqualTag(this, data);
    }
    
    /**
     * A body tag needs a closing tag. Only the opening tag is checked for the value and solver
     * attributes.
     */
    public List validate() {
        List validationExceptions = new ArrayList();
        if(isSimpleTag()) {
            validationExceptions.add(new TagValidationException("err.report.tag.closing.tag.required", TagObject.TYPE_EQUAL));
        }
        if(!isClosingTag()) {
            if(StringUtils.isBlank(getValue())) {
                validationExceptions.add(new TagValidationException("err.report.tag.mandatory.attribute", new Object[] {TagObject.ATTRIBUTE_VALUE, TagObject.TYPE_EQUAL}));
            }
            validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_EQUAL));
        }
        return validationExceptions;
    }
}
