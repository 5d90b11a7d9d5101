package com.ssm.common.wordml;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.wordml.mergefield.AbstractMergeField;
import com.ssm.common.wordml.tag.TagObject;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Utility methods for WordML use.
 *
 */
public final class WordMLUtil {

    private WordMLUtil() {
        super();
    }

    /**
     * Load InputStream as a DOM node.
     * 
     * @param is
     *            InputStream is usually word xml or wordml file.
     * @return Document a dom document
     * @throws ReportGenerationException
     *             if any error occured.
     */
    public static Document loadDocumentAsDom(final InputStream is) throws ReportGenerationException {
        // Namespace awareness is needed for prefixed XPath queries such as w:p to match.
        final DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
        dfactory.setNamespaceAware(true);

        try {
            // WordML needs no DTD: a named DTD or external entity is neither fetched nor read.
            dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            return dfactory.newDocumentBuilder().parse(is);
        } catch (final Exception e) {
            // Every parse or configuration failure is rethrown as ReportGenerationException with
            // the cause kept.
            throw new ReportGenerationException(e.getMessage(), e);
        }
    }

    /**
     * To find out a parent and 2 children node of node1 & node2 if any in any
     * level
     * 
     * ie. node1: This is First node and <<node2: and this is the rest in the
     * same sentence. That is, parent: This is First node and node1:
     * <<node2:and </node2:> and this is the rest in the same sentence.
     * 
     * @param node1
     *            first child node.
     * @param node2
     *            2nd child node.
     * @return Node[] First index is parent node, 2nd is 1st child and 3rd is
     *         2nd child.
     */
    public static Node[] findCommonParentNChildNodes(Node node1, Node node2) {
        // The same node passed twice is its own common parent and both children.
        if (node1.equals(node2)) {
            return new Node[] {node1, node1, node2};
        }

        Node parent1 = node1.getParentNode();
        Node parent2 = node2.getParentNode();
        // Both nodes climb one level per step, so a parent is found only when they sit at the same
        // depth below it; at different depths the result is null.
        while (parent1 != null && parent2 != null) {
            if (parent1.equals(parent2)) {
                return new Node[] {parent1, node1, node2};
            } else {
                node1 = parent1;
                node2 = parent2;
            }

            parent1 = node1.getParentNode();
            parent2 = node2.getParentNode();
        }

        // Null when no common ancestor exists at equal depth.
        return null;
    }

    /**
     * Remove the paragrah from wtNode for all other element w:r related.
     * 
     * @param wtNode
     *            wtNode.
     */
    public static void removeParagraph(final Node wtNode) {
        Node pNode = wtNode.getParentNode();
        // Climbs to the nearest enclosing w:p; if there is none, nothing is removed.
        while (pNode != null && !Constant.NODE_NAME_PARAGRAPH.equals(pNode.getNodeName())) {
            pNode = pNode.getParentNode();
        }

        if (pNode != null && pNode.getParentNode() != null) {
            pNode.getParentNode().removeChild(pNode);
        }
    }

    /**
     * Get the close xpath tag.
     * 
     * @param xpath
     *            string xpath format.
     * @param tagPrefix
     *            usually is &lt;/tag:
     * @param tagNo
     *            TagObject order number.
     * @return String complete close xpath tag string.
     */
    public static String getXPath4CloseTag(final String xpath, final String tagPrefix, final int tagNo) {
        StringBuffer str = new StringBuffer(xpath);
        // If tagPrefix is absent, indexOf gives -1 and the number is inserted at
        // tagPrefix.length() - 1.
        int index = str.indexOf(tagPrefix);
        // Example: xpath "...'</tag:'..." with prefix "</tag:" and tagNo 3 gives
        // "...'</tag:3'...".
        str.insert(index + tagPrefix.length(), tagNo);
        return str.toString();
    }

    /**
     * Extract merge field string.
     * 
     * @param mergeField
     *            merge field holding the w:instrText or field string.
     * @return String tag string or empty is not found.
     */
    public static String extractMergeFieldName(final AbstractMergeField mergeField) {
        String instr = mergeField.getMergeFieldString();
        int startIndex = instr.indexOf(Constant.MERGEFIELD_PREFIX);
        if (startIndex >= 0) {
            // The name ends at the \* switch; a field with no switch gives an empty string.
            int endIndex = instr.indexOf(Constant.MERGEFIELD_SEPARATOR, startIndex);
            if (endIndex > startIndex) {
                String tagStr = instr.substring(startIndex + Constant.MERGEFIELD_PREFIX.length(), endIndex);
                tagStr = StringUtils.trim(tagStr);
                // Quotes are stripped after trimming so spaces around a quoted name do not block
                // removal.
                tagStr = StringUtils.stripStart(tagStr, "\"");
                tagStr = StringUtils.stripEnd(tagStr, "\"");
                return tagStr;
            }
        }

        return "";
    }

    /**
     * Update TagObject MERGEFIELD string.
     * 
     * @param mergeField
     *            AbstractMergeField.
     * @param tag
     *            TagObject.
     */
    public static void updateMergeField(final AbstractMergeField mergeField, final TagObject tag) {
        // Builds an instruction of the form  MERGEFIELD  "tag"  \*MERGEFORMAT, which
        // extractMergeFieldName reads back as the tag text.
        StringBuffer field = new StringBuffer();
        field.append(" ");
        field.append(Constant.MERGEFIELD_PREFIX);
        field.append("  ");
        field.append("\"");
        field.append(tag.toString());
        field.append("\"");
        field.append("  ");
        field.append(Constant.MERGEFIELD_SEPARATOR);
        field.append(Constant.MERGEFIELD_FORMAT);

        mergeField.replaceMergeField(field.toString());
        // The shown text is set to the tag too, so the field still displays its name.
        mergeField.replaceTextValue(tag.toString());
    }

    /**
     * To get xpath string for close tag of simple MergeField.
     * 
     * @param tag
     *            TagObject.
     * @return String xpath string.
     */
    public static String getXPath4CloseTagMergeField(final TagObject tag) {
        // Example: type "a" and tagNo 2 match '</tag:a2>' or '</tag:a2 ', never '</tag:a21>'.
        String closeTag = new StringBuffer("</tag:").append(tag.getType()).append(tag.getTagNo()).toString();
        return StringUtils.replace(Constant.XPATH_CLOSE_TAG_MERGE_FIELD, "contains(@w:instr,'</tag:')", "(contains(@w:instr,'"
                + closeTag + ">') or contains(@w:instr,'" + closeTag + " '))");
    }

}
