/*
 * doTagBody locates the shared ancestor of the two tag paragraphs. It then repeats either table
 * rows or sibling paragraphs, as many times as the solved list has elements. Each copy is a deep
 * clone inserted before the opening node. duplicateParaNode rewrites every merge field inside the
 * copy, so nested tags read the element at the current index. Afterwards the template nodes and
 * both tag nodes are removed, so a size of zero simply deletes the whole block.
 */
package com.ssm.common.wordml.tag;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.openoffice.tag.TagUtils;
import com.ssm.common.report.ResolverUtil;
import com.ssm.common.report.tag.TagValidationException;
import com.ssm.common.wordml.Constant;
import com.ssm.common.wordml.WordMLUtil;
import com.ssm.common.wordml.mergefield.SimpleMergeField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Repeats the content between the opening and closing iterate tag once per
 * element of the list resolved by the solver. Tags inside the repeated content
 * get the indexed list element as their parent solver.
 */
public class IterateTag extends BodyTagObject {

    public String getType() {
        return TagObject.TYPE_ITERATE;
    }

    public void doTagBody(TagContext tagCtx) throws ReportGenerationException {

        Node[] parentNChildNode = WordMLUtil.findCommonParentNChildNodes(tagCtx
                .getOpenTagMergeField().getParagraphElem(), tagCtx
                .getCloseTagMergeField().getParagraphElem());

        // The tags sit in different rows, so the rows strictly between the opening and closing
        // rows are the template.
        if (Constant.NODE_NAME_TABLE.equals(parentNChildNode[0].getNodeName())) {
            tagCtx.getOpenTagMergeField().removeParagraph();
            tagCtx.getCloseTagMergeField().removeParagraph();
            insertRepeatedTableRows(tagCtx, parentNChildNode[1],
                    parentNChildNode[2]);
        } else if (Constant.NODE_NAME_TABLE_ROW.equals(parentNChildNode[0].getNodeName())) {
            tagCtx.getOpenTagMergeField().removeParagraph();
            tagCtx.getCloseTagMergeField().removeParagraph();
            insertRepeatedTableRows(tagCtx, parentNChildNode[0],
                    parentNChildNode[0]);
        } else {
            insertRepeatedParagraph(tagCtx);
        }
    }

    private void insertRepeatedTableRows(TagContext tagCtx,
            Node openTagRowNode, Node closeTagRowNode)
            throws ReportGenerationException {
        // The list size is resolved against the data using the solver and this tag's parent
        // solver.
        int loopSize = ResolverUtil.getSize(getSolver(), getParentSolver(), tagCtx.getData());
        List repeatedNodes = new ArrayList();

        Node tableNode = openTagRowNode.getParentNode();

        // Same-row case: that single row is the template. Otherwise the template is the rows
        // strictly between the two tag rows.
        if (openTagRowNode.equals(closeTagRowNode)) {
            repeatedNodes.add(openTagRowNode);
        } else {

            Node siblingNode = openTagRowNode.getNextSibling();
            while (siblingNode != null && !siblingNode.equals(closeTagRowNode)) {
                repeatedNodes.add(siblingNode);
                siblingNode = siblingNode.getNextSibling();
            }
        }

        // Copies go in front of the opening row, so the order is kept. For templates A,B and size
        // 3 this gives A0 B0 A1 B1 A2 B2 before the opening row.
        for (int i = 0; i < loopSize; i++) {
            Iterator iter = repeatedNodes.iterator();
            while (iter.hasNext()) {

                Node node = (Node) iter.next();
                Node duplicateNode = duplicateParaNode(node, i);
                tableNode.insertBefore(duplicateNode, openTagRowNode);
            }

        }

        // The boundary rows are added for removal only when distinct. In the same-row case that
        // row is already in the list, and removing it twice would make DOM removeChild fail.
        if (!openTagRowNode.equals(closeTagRowNode)) {
            repeatedNodes.add(openTagRowNode);
            repeatedNodes.add(closeTagRowNode);
        }

        Iterator iter = repeatedNodes.iterator();

        while (iter.hasNext()) {
            Node node = (Node) iter.next();
            tableNode.removeChild(node);
        }
    }

    /**
     * The template is every sibling between the opening and closing tag paragraphs under their
     * common parent. The tag paragraphs are not cloned.
     */
    private void insertRepeatedParagraph(TagContext tagCtx)
            throws ReportGenerationException {
        int loopSize = ResolverUtil.getSize(getSolver(), getParentSolver(), tagCtx.getData());
        List repeatedParaNodes = new ArrayList();

        Node nextParaNode = tagCtx.getOpenTagMergeField().getParagraphElem()
                .getNextSibling();

        while (nextParaNode != null
                && !nextParaNode.equals(tagCtx.getCloseTagMergeField()
                        .getParagraphElem())) {
            repeatedParaNodes.add(nextParaNode);
            nextParaNode = nextParaNode.getNextSibling();
        }

        Node parentNode = tagCtx.getOpenTagMergeField().getParagraphElem()
                .getParentNode();
        for (int i = 0; i < loopSize; i++) {
            Iterator iter = repeatedParaNodes.iterator();
            while (iter.hasNext()) {
                Node paraNode = (Node) iter.next();
                Node duplicateNode = duplicateParaNode(paraNode, i);
                parentNode.insertBefore(duplicateNode, tagCtx
                        .getOpenTagMergeField().getParagraphElem());
            }
        }

        // Removal happens only after all copies exist, because the copies are anchored before the
        // opening paragraph.
        parentNode.removeChild(tagCtx.getOpenTagMergeField().getParagraphElem());

        Iterator iter = repeatedParaNodes.iterator();

        while (iter.hasNext()) {
            parentNode.removeChild((Node) iter.next());
        }

        parentNode.removeChild(tagCtx.getCloseTagMergeField()
                .getParagraphElem());
    }

    private Node duplicateParaNode(Node srcParaNode, int index)
            throws ReportGenerationException {

        // The clone is deep, so merge fields inside it are separate nodes that can be rewritten
        // without touching the template.
        Node duplicatedParaNode = srcParaNode.cloneNode(true);
        try {
            // srcParaNode is passed as the namespace node for resolving prefixes in the XPath
            // expression.
            NodeList nodeList = XPathAPI.selectNodeList(duplicatedParaNode,
                    Constant.XPATH_INNER_MERGE_FIELD, srcParaNode);
            for (int i = 0; i < nodeList.getLength(); i++) {
                SimpleMergeField mergeField = new SimpleMergeField(nodeList
                        .item(i));
                String tagStr = WordMLUtil.extractMergeFieldName(mergeField);
                // Each merge field's text is parsed back into a tag, re-pointed at the current
                // index, and written back into the field.
                TagObject tag = TagUtil.makeTagObject(tagStr);
                setParentSolver(tag, index);
                WordMLUtil.updateMergeField(mergeField, tag);
            }
            return duplicatedParaNode;
        } catch (TransformerException e) {
            // XPath failures surface as ReportGenerationException, keeping the original exception
            // as cause.
            throw new ReportGenerationException(e.getMessage(), e);
        }

    }

    // Points the nested tag at the current list element, e.g. parent.solver[index]
    private void setParentSolver(TagObject tag, int index) {
        // For example, this tag with parent "customer", solver "loans" and index 1 gives the
        // nested tag parent "customer.loans[1]". An empty parent gives just "loans[1]". A nested
        // tag whose parent already has more segments than this tag's parent keeps its own. When
        // this tag's parent is null, split returns null and the nested tag's parent becomes null.
        String[] parentSolvers = StringUtils.split(tag.getParentSolver(), '.');
        String[] iterParentSolvers = StringUtils.split(this.getParentSolver(),
                '.');
        if (iterParentSolvers != null) {
            if (parentSolvers == null
                    || parentSolvers.length <= iterParentSolvers.length) {
                parentSolvers = new String[iterParentSolvers.length + 1];
                System.arraycopy(iterParentSolvers, 0, parentSolvers, 0,
                        iterParentSolvers.length);
                parentSolvers[parentSolvers.length - 1] = new StringBuffer(
                        String.valueOf(this.getSolver())).append("[").append(index)
                        .append("]").toString();
            }
        } else {
            parentSolvers = null;
        }
        tag.setParentSolver(StringUtils.join(parentSolvers, '.'));
    }

    /**
     * The iterate tag must be paired. The solver is checked only on the opening tag.
     */
    public List validate() {
        List validationExceptions = new ArrayList();
        if (isSimpleTag()) {
            validationExceptions.add(new TagValidationException(
                    "err.report.tag.closing.tag.required",
                    TagObject.TYPE_ITERATE));
        }
        if (!isClosingTag()) {
            validationExceptions.addAll(TagUtils.validateSolverValue(
                    getSolver(), TagObject.TYPE_ITERATE));
        }
        return validationExceptions;
    }
}
