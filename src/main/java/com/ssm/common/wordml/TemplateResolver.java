/*
 * Fills WordML templates with data and turns them into finished reports. A template is parsed into
 * a DOM. formatDocument then numbers its tag merge fields, and getIteratorParameters builds a tree
 * of iterate scopes that populateDataMap uses to flatten collection values into indexed keys of
 * the caller's data map. Tables with no border settings get explicit "none" borders. resolveAllTag
 * runs each tag against a copy of the document, and the result is serialised as WordML or handed
 * to the OOConverter for other formats. Validation and parameter discovery walk the same ordered
 * field list, using stacks to pair opening and closing tags.
 */
package com.ssm.common.wordml;

import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.oo.OOConverter;
import com.ssm.common.report.IteratorParameter;
import com.ssm.common.report.ResolverUtil;
import com.ssm.common.report.tag.TagValidationException;
import com.ssm.common.wordml.mergefield.AbstractMergeField;
import com.ssm.common.wordml.mergefield.ComplexMergeField;
import com.ssm.common.wordml.mergefield.MergeFieldUtil;
import com.ssm.common.wordml.tag.TagContext;
import com.ssm.common.wordml.tag.TagObject;
import com.ssm.common.wordml.tag.TagUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateResolver {

    /**
     * Used for debug tracing of each tag as it is validated, formatted or resolved.
     */
    private static Log log = LogFactory.getLog(TemplateResolver.class);

    
    /**
     * Handed to every TagContext that resolveAllTag builds; set it through setCodeProviderFactory
     * before resolving tags.
     */
    private CodeProviderFactory codeProviderFactory;
    
    /**
     * Read only when the export format is not WORDML; set it through setOoConverter before
     * generating such a report.
     */
    private OOConverter ooConverter;
        
    
   

    /**
     * Create Document as DOM from given WordML byte array.
     * 
     * @param templateDocByteArray
     * @return Document
     * @throws ReportGenerationException in case invalid Document 
     */
    public Document loadTemplate(byte[] templateDocByteArray) throws ReportGenerationException {
        // Delegates to the stream overload, so the same null-document check applies to byte input.
        ByteArrayInputStream in = new ByteArrayInputStream(templateDocByteArray);
        return loadTemplate(in);
    }

    /**
     * Create Document as DOM from given WordML document InputStream.
     * 
     * @param is
     * @return Document
     * @throws ReportGenerationException in case invalid Document 
     */
    public Document loadTemplate(final InputStream is) throws ReportGenerationException {        
        // load template XML to DOM
        Document templateDoc = WordMLUtil.loadDocumentAsDom(is);
        
        // A null DOM from the loader is turned into a ReportGenerationException carrying a message
        // key, so callers never receive a null document.
        if (templateDoc == null) {
            throw new ReportGenerationException("err.report.load.template.doc.fail");
        }  
        
        return templateDoc;
    }    
    
    /**
     * Checks the format, resolves tags on a deep copy of the template, and serialises the copy to
     * an in-memory buffer. Those bytes are then written as they are for WORDML, or converted by
     * ooConverter into the file extension that DocumentFormat maps the format to.
     */
    private void generateReport(Document templateDoc, OutputStream outputStream, 
            String exportFormat, Map data, String locale) throws ReportGenerationException {
        
        // An unsupported format is rejected before any copy is made or any tag is resolved.
        if (!DocumentFormat.isSupportedFormat(exportFormat)) {
            throw new ReportGenerationException("err.report.unsupported.format", exportFormat);
        }

        
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        
        // The template is cloned deeply because tag resolution rewrites the DOM in place, and the
        // caller's template must stay reusable.
        try {
            // make a copy of template document 
            Document document = (Document)templateDoc.cloneNode(true);
            
            // tag resolving
            resolveAllTag(document, data);

            
            // A Transformer built without a stylesheet does an identity copy, so this only
            // serialises the DOM as XML.
            Transformer serializer = TransformerFactory.newInstance().newTransformer();
            
            
            // A blank format falls back to PDF, which sends the output through the converter.
            if (StringUtils.isBlank(exportFormat)) {
                exportFormat = "PDF";
            }

            
            // Serialising into memory first lets the same bytes either be written directly or be
            // read again by the converter.
            byteArrayOutputStream = new ByteArrayOutputStream();
            StreamResult output = new StreamResult(byteArrayOutputStream);
            serializer.transform(new DOMSource(document), output);
            
            byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            
            // Only the exact string "WORDML" skips conversion; any other format goes to
            // ooConverter with the extension looked up for that format.
            if ("WORDML".equals(exportFormat)) {
                outputStream.write(byteArrayOutputStream.toByteArray());
            } else {
                ooConverter.convert(byteArrayInputStream, outputStream, DocumentFormat.getFileExtension(exportFormat));
            }
        } catch (TransformerConfigurationException e) {
        	// Every failure, including converter errors caught by the general Exception clause, is
        	// rethrown as a ReportGenerationException that keeps the original as its cause.
        	throw new ReportGenerationException(e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new ReportGenerationException(e.getMessage(), e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new ReportGenerationException(e.getMessage(), e);
		} catch (TransformerException e) {
			throw new ReportGenerationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new ReportGenerationException(e.getMessage(), e);
		} finally {
            // Only the in-memory buffers are closed here; the caller's outputStream is left open
            // for the caller to manage.
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    // ignore
                }            
            }
        }
    }
    
    
    /**
     * Checks that tag fields are well formed and correctly nested. Simple tags and opening tags
     * have their own validate() results collected. A closing tag must match the type of the most
     * recently opened tag. Structural errors from closing tags are thrown at once, while
     * validation errors and unclosed tags are gathered and thrown together at the end.
     */
    public void templateValidation(Document templateDoc) throws ReportGenerationException {
        List exceptions = new ArrayList();
        
        // look for Mail Merge simple field where have Word instruction presence "MERGEFIELD" and instruction
        // value presence "tag:" 
        try {
            // This changes the caller's document: complex merge fields are replaced by simple
            // ones, so the XPath query below also sees tags that were written as complex fields.
            convertComplexMergeField(templateDoc);

            String xpath = Constant.XPATH_ALL_TAG_MERGE_FIELD;  
            NodeList nodeList = XPathAPI.selectNodeList(templateDoc, xpath);
            
            // Holds the currently open block tags. For example, with iterate-open, if-open,
            // if-close, iterate-close, each closing tag pops the tag it matches.
            Stack tagStack = new Stack();
            
            // retrieve from the list of nodes  
            for (int i = 0; i < nodeList.getLength(); i++) {
                AbstractMergeField mergeField = MergeFieldUtil.createMergeField(nodeList.item(i));
                                                
                String tagStr = WordMLUtil.extractMergeFieldName(mergeField);
                
                TagObject tag = TagUtil.makeTagObject(tagStr);
                
                log.debug(tag.getClass().getName());
                log.debug(tag.toString());
                
                if (tag.isSimpleTag()) {
                    exceptions.addAll(tag.validate()); 
                } else if (tag.isClosingTag()) {
                    TagObject openTag = null;
                    
                    if (!tagStack.isEmpty()) {
                        openTag = (TagObject)tagStack.pop();
                    } 
                    
                    // A closing tag with nothing open stops validation at once instead of being
                    // added to the collected errors.
                    if (openTag == null) {
                        throw new ReportGenerationException(
                            "err.report.tag.closing.tag.invalid", 
                            tag.getType());
                    } else if (!tag.getType().equals(openTag.getType())) {
                        // For example, an open iterate followed by a closing if fails here, and
                        // the message names the iterate type that should have been closed.
                        throw new ReportGenerationException(
                            "err.report.tag.closing.tag.required", 
                            openTag.getType());
                    }
                } else {
                    tagStack.push(tag);
                    
                    exceptions.addAll(tag.validate());
                }
            }
            
            // Each tag still open at the end of the document adds one "closing tag required" error
            // naming that tag.
            while (!tagStack.isEmpty()) {
                TagObject tag = (TagObject)tagStack.pop();
                
                exceptions.add(new TagValidationException("err.report.tag.closing.tag.required",
                        tag.toString()));
            }
        } catch (TransformerException e) {
            throw new ReportGenerationException(e.getMessage(), e);
        }
        
        // All collected problems are reported through a single exception so the caller sees every
        // error at once.
        if (!exceptions.isEmpty()) {
            ReportGenerationException e = new ReportGenerationException(
                "err.report.template.validation.error");
            e.setExceptions(exceptions);

            throw e;
        }
    }
    
    /**
     * Collects the top-level data names that the template reads outside any iterate scope. For
     * each such tag, the first dotted segment of its solver and of its value is taken, with any
     * index suffix removed. For example, "order[2].customer.name" splits into "order[2]", '[' is
     * found at position 5, and "order" is added. Iterate tags and everything inside them are
     * skipped.
     */
    public Set getSimpleParameters(Document templateDoc) throws ReportGenerationException {
        Set parameters = new HashSet();  
        Stack iteratorTagStack = new Stack();
        try {
            String xpath = Constant.XPATH_ALL_TAG_MERGE_FIELD;  
            NodeList nodeList = XPathAPI.selectNodeList(templateDoc, xpath);
            
            // retrieve list of simple mergefield nodes  
            for (int i = 0; i < nodeList.getLength(); i++) {
                
                AbstractMergeField mergeField = MergeFieldUtil.createMergeField(nodeList.item(i));
                                                
                String tagStr = WordMLUtil.extractMergeFieldName(mergeField);
                
                TagObject tag = TagUtil.makeTagObject(tagStr);
                // Fields that makeTagObject cannot turn into a tag are ignored rather than
                // failing.
                if (tag == null) continue;
                
                if (tag.isSimpleTag()) {
                    // handle simple tag only outside Iterator tag scope
                    if (!iteratorTagStack.isEmpty()) continue;
                } else if (tag.isClosingTag()) {
                    // Only iterate tags are pushed, so only an iterate closing tag pops; closing
                    // tags of other types are skipped without touching the stack.
                    if (tag.getType().equals(TagObject.TYPE_ITERATE)) {
                        iteratorTagStack.pop();
                    }
                    continue;
                } else {
                    // iterator tag opens a new scope
                    if (tag.getType().equals(TagObject.TYPE_ITERATE)) {
                        // The iterate tag's own solver is not added here; getIteratorParameters
                        // reports it. Non-iterate block tags outside any iterate scope fall
                        // through and have their names extracted like simple tags.
                        iteratorTagStack.push(tag);
                        continue;
                    } else if (!iteratorTagStack.isEmpty()) {
                        continue;
                    }
                }
                
                if (StringUtils.isNotBlank(tag.getSolver())) {
                    String[] beanNames = StringUtils.split(tag.getSolver(), '.');
                    
                    if ((beanNames != null) && (beanNames.length > 0)) {
                        // Only a '[' after the first character cuts the name; with no '[' (-1) or
                        // a '[' at position 0, the whole segment is kept.
                        int delim = beanNames[0].indexOf('[');
                        
                        String name = null;
                        
                        if (delim > 0) {
                            name = beanNames[0].substring(0, delim);
                        } else {
                            name = beanNames[0];
                        }
                        
                        log.debug(new StringBuffer("Solver = ").append(name).toString()); 
                            
                        parameters.add(name);
                    }
                }
                
                // The value expression is reduced the same way. A tag can therefore add two names,
                // and the Set removes duplicates across tags.
                if (StringUtils.isNotBlank(tag.getValue())) {
                    String[] beanNames = StringUtils.split(tag.getValue(), '.');
                    
                    if ((beanNames != null) && (beanNames.length > 0)) {
                        int delim = beanNames[0].indexOf('[');
                        
                        String name = null;
                        
                        if (delim > 0) {
                            name = beanNames[0].substring(0, delim);
                        } else {
                            name = beanNames[0];
                        }                   
                        log.debug(new StringBuffer("Value = ").append(name).toString()); 
                        parameters.add(name);
                    }
                }
            }
        } catch (TransformerException e) {
            throw new ReportGenerationException(e.getMessage(), e);
        }
        
        return parameters;
    }

    /**
     * Builds a tree of IteratorParameter objects, one for each iterate tag. Outermost iterates go
     * into the returned set, and nested iterates are attached to the iterate that encloses them.
     * The solver of every other tag inside an iterate is recorded as a nested variable name of the
     * innermost enclosing iterate. Tags outside every iterate contribute nothing.
     */
    public Set getIteratorParameters(Document templateDoc) throws ReportGenerationException {
        Set parameters = new HashSet();
        Stack iterParamStack = new Stack();
        
        try {
            String xpath = Constant.XPATH_ALL_TAG_MERGE_FIELD;   
            NodeList nodeList = XPathAPI.selectNodeList(templateDoc, xpath);
            
            // retrieve nodes list
            for (int i = 0; i < nodeList.getLength(); i++) {
                
                AbstractMergeField mergeField = MergeFieldUtil.createMergeField(nodeList.item(i));
                                                
                String tagStr = WordMLUtil.extractMergeFieldName(mergeField);
                
                TagObject tag = TagUtil.makeTagObject(tagStr);
                if (tag == null) continue;
                
                // consider only Variable and Iterate tags
                if (tag.isSimpleTag()) {
                    // Variable tag
                    if (!iterParamStack.isEmpty()) {
                        // peek, not pop, so every variable is attached to the innermost open
                        // iterate, which stays open for later tags.
                        IteratorParameter parent = (IteratorParameter)iterParamStack.peek();
                        parent.addNestedVarName(tag.getSolver());
                    }
                } else if (tag.isClosingTag()) {
                    // Non-iterate block tags are never pushed, so only iterate closing tags pop
                    // the stack.
                    if (tag.getType().equals(TagObject.TYPE_ITERATE)) {
                        iterParamStack.pop();
                    }
                } else {
                    if (tag.getType().equals(TagObject.TYPE_ITERATE)) {
                        IteratorParameter iterParam = new IteratorParameter();
                        iterParam.setVarName(tag.getSolver());
                        
                        // With no enclosing iterate, this becomes a top-level parameter; otherwise
                        // it is linked as a child of the iterate on top of the stack.
                        if (iterParamStack.isEmpty()) {
                            parameters.add(iterParam);
                        } else {
                            IteratorParameter parent = (IteratorParameter)iterParamStack.peek();
                            parent.addNestedIterParam(iterParam);
                        }
                        
                        // Pushed after linking, so the following tags attach to this iterate until
                        // its closing tag.
                        iterParamStack.push(iterParam);
                    } else if (!iterParamStack.isEmpty()) {
                        IteratorParameter parent = (IteratorParameter)iterParamStack.peek();
                        parent.addNestedVarName(tag.getSolver());
                    }
                }
            }
        } catch (TransformerException e) {
            throw new ReportGenerationException(e.getMessage(), e);
        }
        
        return parameters;
    }

    /**
     * @param codeProviderFactory the codeProviderFactory to set
     */
    public void setCodeProviderFactory(CodeProviderFactory codeProviderFactory) {
        this.codeProviderFactory = codeProviderFactory;
    }
 
    
    /**
     * Numbers every tag field by its position in the full ordered list and writes the numbered tag
     * back into the field. A closing field reuses the number of the open field it matches. For
     * example, iterate-open at 0, simple at 1 and iterate-close at 2 get the numbers 0, 1 and 0.
     */
    public void formatDocument(Document templateDoc) throws ReportGenerationException {  
        try {
            String xpath = Constant.XPATH_ALL_TAG_MERGE_FIELD;
            
            NodeList nodeList = XPathAPI.selectNodeList(templateDoc, xpath);
            
            Stack tagNoStack = new Stack();
            
            // retrieve form the list of nodes  
            for (int i = 0; i < nodeList.getLength(); i++) {
                AbstractMergeField mergeField = MergeFieldUtil.createMergeField(nodeList.item(i));

                String tagStr = WordMLUtil.extractMergeFieldName(mergeField);
                
                TagObject tag = TagUtil.makeTagObject(tagStr);
                
                if (tag.isSimpleTag()) {
                    // Set the index for open tag in the beginning of Merge Field instruction.
                    // For simple tags, output tag index is same as input tag index
                    tag.setTagNo(i);
                } else if (tag.isClosingTag()) {
                    // output closing tag with index with same as index last open tag
                    Integer tagNo = (Integer)tagNoStack.pop();
                    
                    if (tagNo != null) {
                        tag.setTagNo(tagNo.intValue());
                    }

                } else {
                    tag.setTagNo(i);
                    
                    // The position is pushed so that the matching closing field can take the same
                    // number.
                    tagNoStack.push(new Integer(i));
                }

                // Every field, simple, open or closing, is then rewritten by updateMergeField
                // using the numbered tag.
                log.debug(new StringBuffer("Format: ").append(tag.toString()).toString()); 
                
                // Update TAG value for mailmerge field in document and replace Word layout 
                WordMLUtil.updateMergeField(mergeField, tag);
            }
            
        } catch (TransformerException e) {
            throw new ReportGenerationException(e.getMessage(), e);
        }
    }
    
    
    /**
     * Resolves the whole document through one TagContext shared by all tags. Each pass takes the
     * first field that holds an opening tag. For a block tag it also finds the matching closing
     * field, then runs doTagBody. The loop ends only when the query finds no more opening-tag
     * fields, so each doTagBody has to change the document so that the field it handled no longer
     * matches.
     */
    public void resolveAllTag(Document templateDoc, Map data) throws ReportGenerationException {      
        TagContext tagContext = new TagContext();
        tagContext.setDocument(templateDoc);
        tagContext.setData(data);
        tagContext.setCodeProviderFactory(getCodeProviderFactory());
        
        try {
            // look for mail merge fields where have instruction value contains '<tag:'
            String xpath = Constant.XPATH_OPEN_TAG_MERGE_FIELD;    
            
            NodeList nodeList = XPathAPI.selectNodeList(templateDoc, xpath);
            
            // retrieve closing and open tag to create tag object 
            while (nodeList.getLength() > 0) {
                AbstractMergeField mergeField = MergeFieldUtil.createMergeField(nodeList.item(0));
                                                
                String tagStr = WordMLUtil.extractMergeFieldName(mergeField);
                
                TagObject tag = TagUtil.makeTagObject(tagStr);
                
                log.debug(new StringBuffer("Resolve: ").append(tag.toString()).toString());
                
                tagContext.setOpenTagMergeField(mergeField);

                // generate xpath to closing tag and create DOM object
                if (tag.isSimpleTag()) {
                    // The context is shared between tags, so a closing field left from an earlier
                    // block tag is cleared for simple tags.
                    tagContext.setCloseTagMergeField(null);
                } else {
                    log.debug(WordMLUtil.getXPath4CloseTagMergeField(tag));
                    
                    // create object to the closing tag
                    Node closeTagNode = XPathAPI.selectSingleNode(templateDoc, WordMLUtil.getXPath4CloseTagMergeField(tag));
                                   
                    AbstractMergeField closeTagSimpleMergeField = 
                        MergeFieldUtil.createMergeField(closeTagNode);
                                       
                    tagContext.setCloseTagMergeField(closeTagSimpleMergeField);
                }

                // invoke actual tag class
                tag.doTagBody(tagContext);

                 // look for next simple mergfields
                nodeList = XPathAPI.selectNodeList(templateDoc, xpath);                
            }
        } catch (TransformerException e) {
            throw new ReportGenerationException(e.getMessage(), e);
        }
    }

    /**
     * Rewrites each complex merge field that holds a tag as a simple merge field, in place in the
     * given document.
     */
    private void convertComplexMergeField(Document templateDoc) throws TransformerException {
        String xpath = Constant.XPATH_ALL_TAG_COMPLEX_MERGE_FIELD;

        NodeList nodeList = XPathAPI.selectNodeList(templateDoc, xpath);

        for (int i = 0; i < nodeList.getLength(); i++) {
            System.out.println(nodeList.item(i).getNodeName());
            ComplexMergeField complexMergeField = (ComplexMergeField) MergeFieldUtil.createMergeField(nodeList.item(i));

            MergeFieldUtil.replaceComplexMergeFieldWithSimple(templateDoc, complexMergeField);
        }
    }


	/**
	 * @return the codeProviderFactory
	 */
	public CodeProviderFactory getCodeProviderFactory() {
		return codeProviderFactory;
	}

    /**
     * Prepares the template in the same way as the public generateReport, but always writes the
     * resolved WordML XML straight to os without conversion. The caller's data map gains the
     * flattened iterator keys built by populateDataMap.
     */
    public void genResolveXml(InputStream is, OutputStream os, Map data) throws ReportGenerationException {

        Document doc = loadTemplate(is);

        formatDocument(doc);

        Set iterParam = getIteratorParameters(doc);
        
        Iterator iter = iterParam.iterator();
        
        while (iter.hasNext()) {
            IteratorParameter itePa = (IteratorParameter)iter.next();
            // Top-level iterators start with no prefix, so their keys are built from the bare
            // variable name.
            populateDataMap(itePa, data, null);
        }

        // Requires a w:body element; only tables under the first one are looked at.
        NodeList body = doc.getElementsByTagName("w:body");
        NodeList tblPr = ((org.w3c.dom.Element)body.item(0)).getElementsByTagName("w:tblPr");
        // Any table whose w:tblPr has no w:tblBorders child gets one with all six edges set to
        // none, so the output states its borders explicitly.
        for(int i=0; i<tblPr.getLength(); i++)
        {
            NodeList tblPrChild = tblPr.item(i).getChildNodes();
            boolean containsBorder = false;
            for(int j=0; j<tblPrChild.getLength(); j++)
                if("w:tblBorders".equals(tblPrChild.item(j).getNodeName())){
                    containsBorder = true;
                    break;
                }
            if(!containsBorder)
            {
                // Add borders
                // No border
                Node nodeTblBorder = doc.createElement("w:tblBorders");

                Element nodeTblBorderTop = createNoBorderElement(doc, "w:top");
                Element nodeTblBorderBottom = createNoBorderElement(doc, "w:bottom");
                Element nodeTblBorderLeft = createNoBorderElement(doc, "w:left");
                Element nodeTblBorderRight = createNoBorderElement(doc, "w:right");
                Element nodeTblBorderInsideH = createNoBorderElement(doc, "w:insideH");
                Element nodeTblBorderInsideV = createNoBorderElement(doc, "w:insideV");

                nodeTblBorder.appendChild(nodeTblBorderTop);
                nodeTblBorder.appendChild(nodeTblBorderBottom);
                nodeTblBorder.appendChild(nodeTblBorderLeft);
                nodeTblBorder.appendChild(nodeTblBorderRight);
                nodeTblBorder.appendChild(nodeTblBorderInsideH);
                nodeTblBorder.appendChild(nodeTblBorderInsideV);
                tblPr.item(i).appendChild(nodeTblBorder);
            }
        }

        try {
            // Tags are resolved on a copy, and that copy is what gets serialised to os.
            Document docClone = (Document)doc.cloneNode(true);

            resolveAllTag(docClone, data);

            Source source = new DOMSource(docClone);
            Result result = new StreamResult(os);
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.transform(source, result);
        } catch (Exception e){
            throw new ReportGenerationException(e);
        }
    }

    /**
     * Loads and formats the template, expands iterator data into the map, adds the missing table
     * borders, then passes the prepared DOM to the private generateReport. That method clones it
     * again, resolves the tags and writes the chosen format.
     */
    public void generateReport(InputStream is, OutputStream os,
                                   String exportFormat, Map data, boolean isGenerateLocal) throws ReportGenerationException {
        
        Document doc = loadTemplate(is);

        formatDocument(doc);
        
        Set iterParam = getIteratorParameters(doc);
        
        Iterator iter = iterParam.iterator();
        
        while (iter.hasNext()) {
            IteratorParameter itePa = (IteratorParameter)iter.next();
            populateDataMap(itePa, data, null);
        }

    	// Holds the exception from the private generateReport so that the finally block can
    	// rethrow the same instance unchanged.
    	ReportGenerationException generationException = null;


        NodeList body = doc.getElementsByTagName("w:body");
        NodeList tblPr = ((org.w3c.dom.Element)body.item(0)).getElementsByTagName("w:tblPr");
        for(int i=0; i<tblPr.getLength(); i++)
        {
            NodeList tblPrChild = tblPr.item(i).getChildNodes();
            boolean containsBorder = false;
            for(int j=0; j<tblPrChild.getLength(); j++)
                if("w:tblBorders".equals(tblPrChild.item(j).getNodeName())){
                    containsBorder = true;
                    break;
                }
            if(!containsBorder)
            {
                // Add borders
                // No border
                Node nodeTblBorder = doc.createElement("w:tblBorders");

                Element nodeTblBorderTop = createNoBorderElement(doc, "w:top");
                Element nodeTblBorderBottom = createNoBorderElement(doc, "w:bottom");
                Element nodeTblBorderLeft = createNoBorderElement(doc, "w:left");
                Element nodeTblBorderRight = createNoBorderElement(doc, "w:right");
                Element nodeTblBorderInsideH = createNoBorderElement(doc, "w:insideH");
                Element nodeTblBorderInsideV = createNoBorderElement(doc, "w:insideV");

                nodeTblBorder.appendChild(nodeTblBorderTop);
                nodeTblBorder.appendChild(nodeTblBorderBottom);
                nodeTblBorder.appendChild(nodeTblBorderLeft);
                nodeTblBorder.appendChild(nodeTblBorderRight);
                nodeTblBorder.appendChild(nodeTblBorderInsideH);
                nodeTblBorder.appendChild(nodeTblBorderInsideV);
                tblPr.item(i).appendChild(nodeTblBorder);
            }
        }

        try {
        	generateReport(doc, os, exportFormat, data, null);
        } catch (ReportGenerationException e) {
            generationException = e;
        } finally { 
	        if (generationException != null) {
	            throw generationException;
	        }
        }
    }

    /**
     * Builds one border-edge element with value none, size 0 and colour auto; the callers make six
     * of these, one for each table edge.
     */
    private org.w3c.dom.Element createNoBorderElement(Document doc, String tagName){
        org.w3c.dom.Element nodeTblBorderEl = doc.createElement(tagName);
        nodeTblBorderEl.setAttribute("w:val","none");
        nodeTblBorderEl.setAttribute("w:sz","0");
        nodeTblBorderEl.setAttribute("w:color","auto");
        return nodeTblBorderEl;
    }

    /**
     * Flattens a collection value into indexed keys so that tags inside a loop can look up each
     * item directly. For example, with no prefix, varName "items" and a list [a, b] in data, it
     * stores "items", "items[0]"→a, "items[0]."+FIELD_ROW_NO→"1", "items[1]"→b and its row number
     * "2". Nested iterators recurse with the item key as prefix, such as "items[0].lines". Values
     * that are not collections are stored only under their full name.
     */
    public void populateDataMap(
            IteratorParameter iterParam, Map data, String varPrefix){
        String fullVarName = iterParam.getVarName();
        if (StringUtils.isNotBlank(varPrefix))
            fullVarName = new StringBuffer(varPrefix).append('.').append(iterParam.getVarName()).toString();
        // The value found for the full dotted name is stored under that exact string as a flat
        // key, so the indexed keys built below have a parent entry too.
        Object value = ResolverUtil.getValue(fullVarName, data);
        data.put(fullVarName, value);
        if (value instanceof Collection){
            Collection collection = (Collection)value;
            int i=0;
            Iterator iter = collection.iterator();
            while(iter.hasNext()){
                Object item = iter.next();
                String name = new StringBuffer(String.valueOf(fullVarName)).append("[").append(i).append("]").toString();
                data.put(name, item);
                // Row numbers are 1-based strings, while the key indexes start at 0.
                data.put(new StringBuffer(name).append('.').append(ResolverUtil.FIELD_ROW_NO).toString(), String.valueOf(i+1));

                if (iterParam.getNestedVarNames() != null){
                    Iterator nestedVarIter = iterParam.getNestedVarNames().iterator();
                    while (nestedVarIter.hasNext()){
                        String nestedVar = (String)nestedVarIter.next();
                        // Only nested names starting with "$" are copied. Their value is read from
                        // the top-level key, so every item gets the same value under its own
                        // prefixed key.
                        if (nestedVar.startsWith("$")){
                            Object nestedVarValue = data.get(nestedVar);
                            data.put(new StringBuffer(name).append('.').append(nestedVar).toString(),nestedVarValue);
                        }
                    }
                }

                if (iterParam.getNestedIterParam() != null){
                    Iterator nestedIterParamIter = iterParam.getNestedIterParam().iterator();
                    while (nestedIterParamIter.hasNext()){
                        IteratorParameter nestedIterParam = (IteratorParameter)nestedIterParamIter.next();
                        // The item key becomes the prefix, so nested collections flatten to keys
                        // such as "items[0].lines[1]".
                        populateDataMap(nestedIterParam, data, name);
                    }
                }
                // The counter advances in iteration order, so the indexes follow the collection's
                // iterator order.
                i++;
            }

        }
    }

    /**
     * Must be called before any report is generated in a format other than WORDML.
     */
    public void setOoConverter(OOConverter ooConverter) {
        this.ooConverter = ooConverter;
    }
}
