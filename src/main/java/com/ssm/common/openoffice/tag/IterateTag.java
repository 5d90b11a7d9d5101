/*
 * Expands a paired iterate tag by repeating its body once for each element of the collection its
 * solver names, and rewrites the tags inside copy i to point at element i. doTagBody uses
 * table-row mode when the opening and closing tags sit in different cells of one text table, and
 * text mode otherwise. Both modes build the repeated content in a temporary document, rewrite tags
 * there with searchNReplaceArrySolver, copy the result back over the template, and then dispose
 * the temporary document. A size of zero or less removes the template content instead.
 */
package com.ssm.common.openoffice.tag;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.openoffice.DocumentDispatch;
import com.ssm.common.openoffice.OOoUtils;
import com.ssm.common.openoffice.QI;
import com.ssm.common.openoffice.TemplateResolver;
import com.ssm.common.openoffice.constant.SearchDescriptorProperty;
import com.ssm.common.openoffice.constant.XCellProperty;
import com.ssm.common.openoffice.constant.XTextRangeProperty;
import com.ssm.common.report.ResolverUtil;
import com.ssm.common.report.tag.TagValidationException;
import com.sun.star.container.XIndexAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.table.XCell;
import com.sun.star.table.XTableRows;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTablesSupplier;
import com.sun.star.util.XReplaceable;
import com.sun.star.util.XSearchDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IterateTag extends TagObject {
    private static Log log = LogFactory.getLog(IterateTag.class);

    public String getType() {
        return TagObject.TYPE_ITERATE;
    }

    public void doTagBody(TagContext tagCtx) throws ReportGenerationException {

        XTextTable xTextTable;
        boolean loopTableRow = false;
        int rowIndex = -1;
        int noOfRow = 0;

        // The TextTable property is only set when the opening tag lies inside a table.
        xTextTable = QI.XTextTable(OOoUtils.getProperty(tagCtx.getStartTagXTextRange(), XTextRangeProperty.TEXT_TABLE));
        
        if (xTextTable != null) {
            XCell startCell = QI.XCell(OOoUtils.getProperty(tagCtx.getStartTagXTextRange(), XTextRangeProperty.Cell));
            String startCellName = OOoUtils.getStringProperty(startCell, XCellProperty.CELL_NAME);
            
            XCell endCell = QI.XCell(OOoUtils.getProperty(tagCtx.getEndTagXTextRange(), XTextRangeProperty.Cell));
            String endCellName = OOoUtils.getStringProperty(endCell, XCellProperty.CELL_NAME);

            // Tags in the same cell are handled as plain text, while different cells mean whole
            // rows repeat. For example, B3 to C5 gives rowIndex 2 and noOfRow 4 - 2 + 1 = 3.
            if (!startCellName.equals(endCellName)) {
                rowIndex = getRowIndex(startCellName);
                noOfRow = getRowIndex(endCellName) - rowIndex + 1;
                loopTableRow = true;
            }
        }

        if (loopTableRow)
            iterateTableRow(tagCtx, rowIndex, noOfRow, xTextTable);
        else
            iterateText(tagCtx);
    }

    
    /**
     * Turns a cell name into a zero-based row index by keeping only its digits, so B3 gives 2 and
     * AA12 gives 11. A name with no digits makes parseInt fail and yields -1, which
     * iterateTableRow treats as nothing to do.
     */
    private int getRowIndex(String cellName){
    	StringBuffer row = new StringBuffer();
    	
    	for (int i = 0; i < cellName.length(); i++) {
    		if (Character.isDigit(cellName.charAt(i)))
    			row.append(cellName.charAt(i));
    	}
    	
    	try {
			int num = Integer.parseInt(row.toString());
			return num-1;			
		} catch (NumberFormatException e) {
			return -1;
		}
    }    
    
    private void iterateTableRow(TagContext tagCtx, int rowIndex, int noOfRows, XTextTable xTextTable)
            throws ReportGenerationException {

    	XTextDocument tempDoc = null;
    	
    	// A failed row index from getRowIndex or a span of zero rows leaves the table and the tags
    	// untouched.
    	if (rowIndex < 0 || noOfRows <= 0)
    		return;
    	
        int loopSize = ResolverUtil.getSize(getSolver(), getParentSolver(), tagCtx.getData());
        log.debug(new StringBuffer("loopSize=").append(loopSize).toString());
        
        // With nothing to iterate, the template rows are swapped for the same number of new empty
        // rows. For rowIndex 2 and 3 rows, three rows are inserted at index 2, which pushes the
        // originals to indexes 5 to 7, and those three are then removed.
        if (loopSize <= 0) {
        	XTableRows xTableRows = xTextTable.getRows();
        	xTableRows.insertByIndex(rowIndex, noOfRows);
        	xTableRows.removeByIndex(rowIndex + noOfRows, noOfRows);
        } 
        else {
	        try {
	            tempDoc = OOoUtils.makeTempDocument(tagCtx.getXComponentLoader());
	            // The whole table is copied into the scratch document so the rows can be built
	            // there without disturbing the live table's template rows, which are read again on
	            // every pass.
	            DocumentDispatch.selectNCopyNReplaceTable(tagCtx.getXTextDocument(), xTextTable, tempDoc, null,
	                    tagCtx.getXMultiComponentFactory());
	            
	            XTextTable tempXTable = getFirstTable(tempDoc);
	            if (tempXTable != null) {
		            XTableRows tempTableRows = tempXTable.getRows();
		            // Reserves loopSize*noOfRows rows at rowIndex and drops the template rows
		            // pushed below them. For example, loopSize 2, noOfRows 3 and rowIndex 2 insert
		            // six rows at index 2 and remove three from index 8.
		            tempTableRows.insertByIndex(rowIndex, loopSize*noOfRows);
		            tempTableRows.removeByIndex(rowIndex + loopSize*noOfRows, noOfRows);		            
		
		            for (int i = 0; i < loopSize; i++) {
		                // Each pass copies the template rows from the live table into block i of
		                // the scratch table, starting at row rowIndex + i*noOfRows, which gives
		                // rows 2, 5 and 8 for three passes of three rows.
		                DocumentDispatch.selectNCopyNPasteTableRow(tagCtx.getXTextDocument(), xTextTable, rowIndex, tempDoc, tempXTable,
		                        rowIndex + i * noOfRows, noOfRows, tagCtx.getXMultiComponentFactory());
		                // When this tag has a parent solver, tags rewritten in earlier blocks
		                // already have a longer parent path and keep it, so only the new block
		                // gets index i.
		                searchNReplaceArrySolver(tempDoc, getSolver(), i);
		                // Blanks one pair of copied iterate markers, so each block ends up without
		                // the loop tags.
		                removeFirstLoopTag(tempDoc);
		            }
		            
		            DocumentDispatch.selectNCopyNReplaceTable(tempDoc, tempXTable, tagCtx.getXTextDocument(), xTextTable, tagCtx.getXMultiComponentFactory());
	            }
	            
	        } 
	        finally {
	            // The scratch document is disposed even when copying or rewriting throws.
	            if (tempDoc != null)
	                tempDoc.dispose();
	        }
        }
    }

    /**
     * Finds every match of the iterate-tag pattern and tracks the nesting of iterate tags, adding
     * one for each opening tag and subtracting one for each closing tag. It remembers the last
     * opening tag seen while the count is 1. When, after a closing tag, the count is 0 and the
     * remembered tag's solver equals this tag's solver, both ranges are blanked and the method
     * returns, so at most one pair is removed per call.
     */
    private void removeFirstLoopTag(XTextDocument document) throws ReportGenerationException {
        XReplaceable xReplaceable = QI.XReplaceable(document);
        XSearchDescriptor xSearchDesc = xReplaceable.createSearchDescriptor();
        xSearchDesc.setSearchString(TemplateResolver.RE_FOR_ITERATE_TAG);
        OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_CASE_SENSITIVE, false);
        OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_REGULAR_EXPRESSION, true);

        XIndexAccess xIndexAccess = xReplaceable.findAll(xSearchDesc);

        int startTagCount = 0;

        TagObject startTagObject = null;
        XTextRange startXTextRange = null;

        try {
            for (int i = 0; i < xIndexAccess.getCount(); i++) {
                Object object = xIndexAccess.getByIndex(i);
                XTextRange xTextRange = QI.XTextRange(object);

                String tagStr = xTextRange.getString();
                TagObject tag = TagUtils.makeTagObject(tagStr);

                if (tag != null) {
                    log.debug(new StringBuffer("Tag Object = ").append(tag).toString());

                    if (!tag.isSimpleTag()) {
                        if (tag.isClosingTag()) {
                            if (tag.getType().equals(getType()))
                                startTagCount--;

                            if (startTagCount == 0 && startTagObject != null && startTagObject.getSolver().equals(getSolver())) {
                                startXTextRange.setString("");
                                xTextRange.setString("");
                                return;
                            }
                        } else {
                            if (tag.getType().equals(getType()))
                                startTagCount++;

                            if (startTagCount == 1) {
                                startTagObject = tag;
                                startXTextRange = xTextRange;
                            }
                        }
                    }
                }
            }
        } catch (com.sun.star.uno.Exception e) {
            throw new ReportGenerationException(e, "err.report.generation");
        }
    }
    
    /**
     * Returns the document's first table by index, or null when the document has none; the loop
     * returns on its first pass.
     */
    private XTextTable getFirstTable(XTextDocument document) throws ReportGenerationException {
        XTextTablesSupplier xTablesSupplier = QI.XTextTablesSupplier(document);
        XNameAccess xNamedTables = xTablesSupplier.getTextTables();
        XIndexAccess xIndexedTables = QI.XIndexAccess(xNamedTables);

        try {
            for (int i = 0; i < xIndexedTables.getCount(); i++) {
                Object table = xIndexedTables.getByIndex(i);
                return QI.XTextTable(table);
            }
        } 
        catch (com.sun.star.lang.IndexOutOfBoundsException e) {
            throw new ReportGenerationException(e, "err.report.generation");
        }
        catch (WrappedTargetException e) {
            throw new ReportGenerationException(e, "err.report.generation");
        }
        
        return null;
    }

    private void iterateText(TagContext tagCtx) throws ReportGenerationException {

        int loopSize = ResolverUtil.getSize(getSolver(), getParentSolver(), tagCtx.getData());
        log.debug(new StringBuffer("loopSize=").append(loopSize).toString());

        // With nothing to iterate, the whole block from the opening tag's start to the closing
        // tag's end, body included, is deleted.
        if (loopSize <= 0) {
            OOoUtils.selectNReplace(tagCtx.getXTextDocument(),
                    tagCtx.getStartTagXTextRange().getStart(),
                    tagCtx.getEndTagXTextRange().getEnd(),
                    "",
                    tagCtx.getXMultiComponentFactory());
        } else {
            XTextDocument tempDoc = null;
            try {
                tempDoc = OOoUtils.makeTempDocument(tagCtx.getXComponentLoader());

                // Each pass pastes a copy of the body alone, between the end of the opening tag
                // and the start of the closing tag, into the scratch document and then rewrites
                // its tags with index i. The markers are never copied, so no marker removal is
                // needed here.
                for (int i = 0; i < loopSize; i++) {
                    DocumentDispatch.selectNCopyNPaste(tagCtx.getXTextDocument(),
                            tagCtx.getStartTagXTextRange().getEnd(),
                            tagCtx.getEndTagXTextRange().getStart(),
                            tempDoc,
                            null,
                            null,
                            tagCtx.getXMultiComponentFactory());
                    searchNReplaceArrySolver(tempDoc, getSolver(), i);
                }

                // Copies the whole scratch text back over the block, including both markers, so
                // the loop tags disappear from the result.
                DocumentDispatch.selectNCopyNPaste(tempDoc,
                        tempDoc.getText().getStart(),
                        tempDoc.getText().getEnd(),
                        tagCtx.getXTextDocument(),
                        tagCtx.getStartTagXTextRange().getStart(),
                        tagCtx.getEndTagXTextRange().getEnd(),
                        tagCtx.getXMultiComponentFactory());
            }
            finally {
                if (tempDoc != null)
                    tempDoc.dispose();
            }
        }
    }

    /**
     * Rewrites the parent solver of every tag in the document so that it points into element index
     * of this tag's collection, then writes the tag's string form back in place.
     */
    private void searchNReplaceArrySolver(XTextDocument document, String arrayTypeSolverName, int index) throws ReportGenerationException {

        XReplaceable xReplaceable = QI.XReplaceable(document);
        XSearchDescriptor xSearchDesc = xReplaceable.createSearchDescriptor();

        xSearchDesc.setSearchString(TemplateResolver.RE_FOR_TAG);
        OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_CASE_SENSITIVE, false);
        OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_REGULAR_EXPRESSION, true);

        XIndexAccess xIndexAccess = xReplaceable.findAll(xSearchDesc);

        try {
            for (int i = 0; i < xIndexAccess.getCount(); i++) {
                Object object = xIndexAccess.getByIndex(i);
                XTextRange xTextRange = QI.XTextRange(object);

                String tagStr = xTextRange.getString();
                
                log.debug(new StringBuffer("Before Tag String = ").append(tagStr).toString());
                
                TagObject tag = TagUtils.makeTagObject(tagStr);

                if (tag != null) {
                    String[] parentSolvers = StringUtils.split(tag.getParentSolver(), '.');
                    String[] iterParentSolvers = StringUtils.split(getParentSolver(), '.');

                    if (iterParentSolvers != null) {
                    	
                        // A tag whose parent path has no more parts than this tag's own is rebased
                        // to this tag's parent plus solver[index]. Only the part count is
                        // compared, not the names. For example, parent order, solver items and
                        // index 1 turn a tag with parent order, other or none into order.items[1],
                        // while order.items[0] keeps its value.
                        if (parentSolvers == null || parentSolvers.length <= iterParentSolvers.length) {
                            parentSolvers = new String[iterParentSolvers.length + 1];
                            System.arraycopy(iterParentSolvers, 0, parentSolvers, 0, iterParentSolvers.length);
                            
                            parentSolvers[parentSolvers.length - 1] = new StringBuffer(String.valueOf(getSolver())).append("[").append(
                                    index).append("]").toString();
                        }
                    } else {
                        // When this tag's parent solver is null, split returns null, and every tag
                        // found has its parent solver cleared.
                        parentSolvers = null;
                    }
                    
                    tag.setParentSolver(StringUtils.join(parentSolvers, '.'));
                    xTextRange.setString(tag.toString());
                }
                
                log.debug(new StringBuffer("After Tag String = ").append(xTextRange.getString()).toString());
            }
        } catch (com.sun.star.lang.IndexOutOfBoundsException e) {
            throw new ReportGenerationException(e, "err.report.generation");
        } catch (WrappedTargetException e) {
            throw new ReportGenerationException(e, "err.report.generation");
        }
    }

    public List validate() {
        List validationExceptions = new ArrayList();

        if (isSimpleTag())
            validationExceptions.add(new TagValidationException("err.report.tag.closing.tag.required", TagObject.TYPE_ITERATE));

        // The solver is checked on the opening tag only; a closing tag is validated for its form
        // alone.
        if (!isClosingTag())
            validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_ITERATE));

        return validationExceptions;
    }
}
