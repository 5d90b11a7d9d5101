/*
 * Factory and conversion helpers for the two WordML field shapes handled by the mergefield
 * classes.
 */
package com.ssm.common.wordml.mergefield;

import com.ssm.common.wordml.Constant;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class MergeFieldUtil {
    
    private MergeFieldUtil() {
        super();
    }
    
    /**
     * Picks the wrapper by node name; the complex case expects the instruction-text element
     * itself, and any other name yields null.
     */
    public static AbstractMergeField createMergeField(Node node) {
        AbstractMergeField mergeField = null;
        
        if (Constant.NODE_NAME_COMPLEX_FIELD.equals(node.getNodeName())) {
            mergeField = new ComplexMergeField((Element) node);
        } else if (Constant.NODE_NAME_SIMPLE_FIELD.equals(node.getNodeName())) {
            mergeField = new SimpleMergeField(node);
        }
        
        return mergeField;
    }
    
    public static void replaceComplexMergeFieldWithSimple(Document doc, ComplexMergeField complexMergeField) {
        // <w:fldSimple w:instr=" MERGEFIELD User.Name  \* MERGEFORMAT ">
        //              <w:r>
        //                  <w:t>hello</w:t>
        //              </w:r>
        // </w:fldSimple>
        String ns = complexMergeField.getInstrTextElem().getNamespaceURI();
        // The new element shares the namespace of the instruction text, takes the instruction
        // string as its attribute, and holds a deep copy of the result run, as in the shape
        // sketched above.
        Element fldSimpleElem = doc.createElementNS(ns, Constant.NODE_NAME_SIMPLE_FIELD);
        fldSimpleElem.setAttributeNS(ns, Constant.ATTR_NAME_MERGE_FIELD, complexMergeField.getInstrTextElem().getFirstChild().getNodeValue());
        fldSimpleElem.appendChild(complexMergeField.getWtNode().getParentNode().cloneNode(true));
        
        Element paraElem = complexMergeField.getParagraphElem();
        // Inserting before the begin run puts the simple field where the complex one started; all
        // five runs are then removed, the original result run included, since its copy now lives
        // inside the new element.
        paraElem.insertBefore(fldSimpleElem, complexMergeField.getBeginFldCharTypeWrElem());
        paraElem.removeChild(complexMergeField.getBeginFldCharTypeWrElem());
        paraElem.removeChild(complexMergeField.getInstrTextElem().getParentNode());
        paraElem.removeChild(complexMergeField.getWtNode().getParentNode());
        paraElem.removeChild(complexMergeField.getSeparateFldCharTypeWrElem());
        paraElem.removeChild(complexMergeField.getEndFldCharTypeWrElem());
    }
}
