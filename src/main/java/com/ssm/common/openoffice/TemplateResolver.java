/*
 * Fills a text template with data through an OpenOffice UNO connection. The template holds markup
 * of the form <tag:...>. After setup connects to the office and one of the loadTemplate overloads
 * opens the template, each scan runs a case-insensitive regex search for tags and walks the
 * matches in order, with a stack tracking how body tags such as iterate are nested.
 * getSimpleParameters collects top-level solver names, getIteratorParameters builds a tree of
 * iterate parameters, templateValidation checks tag balance, and generateReport resolves tags
 * against a data map and saves the result. All of these share the UNO handles and the loaded
 * template, so setup must run first, then loadTemplate, then the rest.
 */
package com.ssm.common.openoffice;

import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.openoffice.constant.SearchDescriptorProperty;
import com.ssm.common.openoffice.tag.TagContext;
import com.ssm.common.openoffice.tag.TagObject;
import com.ssm.common.openoffice.tag.TagUtils;
import com.ssm.common.report.IteratorParameter;
import com.ssm.common.report.tag.TagValidationException;
import com.ssm.common.wordml.DocumentFormat;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XReplaceable;
import com.sun.star.util.XSearchDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TemplateResolver {
	
	private static Log log = LogFactory.getLog(TemplateResolver.class);

	/**
	 * Matches any opening, closing or self-closing tag whose name starts with "tag:", such as
	 * "<tag:out value=\"x\"/>" or "</tag:iterate>". Excluding < and > inside the brackets keeps
	 * each match to one tag.
	 */
	public static final String RE_FOR_TAG = "</?tag:[^<>]*>";
	/**
	 * This pattern needs at least one character after "tag:out" and a self-closing end, while the
	 * three patterns below match both the opening and closing forms of their tag.
	 */
	public static final String RE_FOR_OUT_TAG = "<tag:out[^<>]+/>";
	public static final String RE_FOR_ITERATE_TAG = "</?tag:iterate[^<>]*>";
	public static final String RE_FOR_EQUAL_TAG = "</?tag:equal[^<>]*>";
	public static final String RE_FOR_NOT_EQUAL_TAG = "</?tag:notEqual[^<>]*>";

	private XMultiComponentFactory mxMCF;
	private XComponentContext mxComponentContext;
	private XComponentLoader mxComponentLoader;
	/**
	 * The one document opened by loadTemplate; every scan and generateReport works on it, so a
	 * resolver holds a single template at a time.
	 */
	private XTextDocument templateDoc;
	/**
	 * Upper bound on the find-and-resolve rounds in generateReport; with 10, tags still found
	 * after ten rounds are left in the saved document.
	 */
	private int MAX_INNER_TAG = 10;
	private CodeProviderFactory codeProviderFactory;

	public TemplateResolver() {		
	} 

	/**
	 * Bootstraps a UNO component context, takes its service manager and creates a Desktop service
	 * whose component loader the loadTemplate methods need. A bootstrap failure and any other UNO
	 * exception are both wrapped with the same message key.
	 */
	public void setup() throws ReportGenerationException {
		
		log.error("Template resolver setup");
		System.out.println("Template resolver setup");
		
		try {
			mxComponentContext = Bootstrap.bootstrap();
			mxMCF = mxComponentContext.getServiceManager();
			Object oDesktop = mxMCF.createInstanceWithContext("com.sun.star.frame.Desktop", mxComponentContext);
			mxComponentLoader = QI.XComponentLoader(oDesktop);
		} catch(BootstrapException e) {
			throw new ReportGenerationException(e, "err.report.generation");
		} catch(com.sun.star.uno.Exception e) {
			throw new ReportGenerationException(e, "err.report.generation");
		}
	}

	/**
	 * Writes the bytes to the JVM temp directory as templateName plus ".doc", for example
	 * "/tmp/receipt.doc" for the name "receipt". Any existing file of that name is truncated and
	 * overwritten. The file is then opened through the office loader as a template.
	 */
	public void loadTemplate(byte[] templateDocByteArray, String templateName) throws ReportGenerationException {

		String tempDir = System.getProperty("java.io.tmpdir");
		
		String templateFilePath = new StringBuffer(tempDir)
					.append(File.separator)
					.append(templateName)
					.append(".doc")
					.toString();
		
		URL fileURL = null;
		
		try {
			File file = new File(templateFilePath);
			if (!file.exists()) {
				file.createNewFile();
			}
						
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(templateDocByteArray);
			fos.flush();
			fos.close();
			
			fileURL = file.toURL();
			
		} catch (FileNotFoundException e) {
			throw new ReportGenerationException(e, "err.report.load.template.doc.fail");
		} catch (IOException e) {
			throw new ReportGenerationException(e, "err.report.load.template.doc.fail");
		}
				
		if (fileURL == null) {
			throw new ReportGenerationException("err.report.load.template.doc.fail");
		}
		
		log.debug(new StringBuffer("Template File URL = ").append(fileURL.getProtocol()).append("://").append(fileURL.getFile()).toString());
		
		templateDoc = OOoUtils.loadDocumentAsTemplate(mxComponentLoader, new StringBuffer(fileURL.getProtocol())	
																				.append("://")
																				.append(fileURL.getFile())
																				.toString());
		
		// A null document from the loader counts as a load failure and uses the same message key
		// as a write error.
		if (templateDoc == null) {
			throw new ReportGenerationException("err.report.load.template.doc.fail");
		}		
	}
	
	/**
	 * Opens a template already reachable by URL, passing the loader a string built from the
	 * protocol and file part in the same way as the byte-array overload.
	 */
	public void loadTemplate(URL templateFileURL) throws ReportGenerationException {
		
		templateDoc = OOoUtils.loadDocumentAsTemplate(mxComponentLoader, new StringBuffer(templateFileURL.getProtocol())	
																														.append("://")
																														.append(templateFileURL.getFile())
																														.toString());
		
		if (templateDoc == null) {
			throw new ReportGenerationException("err.report.load.template.doc.fail");
		}		
	}
	
	/**
	 * Returns the distinct root names of solvers used by tags that sit outside every iterate body.
	 * Closing tags and iterate opening tags add nothing. For the solver "order[0].items", the
	 * first dot-separated part "order[0]" is cut at '[' to give "order".
	 */
	public Set getSimpleParameters() throws ReportGenerationException {

		Set solverSet = new HashSet();
		
		XReplaceable xReplaceable = QI.XReplaceable(templateDoc);
		XSearchDescriptor xSearchDesc = xReplaceable.createSearchDescriptor();
		// Case-insensitive regex search, so "<TAG:Out .../>" also matches.
		xSearchDesc.setSearchString(TemplateResolver.RE_FOR_TAG);
		OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_CASE_SENSITIVE, false);
		OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_REGULAR_EXPRESSION, true);

		XIndexAccess xIndexAccess = xReplaceable.findAll(xSearchDesc);

		// Only iterate tags are pushed, so equal and notEqual bodies do not count as nesting here.
		Stack iteratorTagStack = new Stack();
		
		try {
			for (int i=0; i<xIndexAccess.getCount(); i++) {
			
				//Object TextRange, Interface XSearchable
				Object object = xIndexAccess.getByIndex(i);
				XTextRange xTextRange = QI.XTextRange(object);
				
				String tagStr = xTextRange.getString();
				// Text that matched the pattern but produces a null tag object is skipped.
				TagObject tagObject = TagUtils.makeTagObject(tagStr);
				
				if (tagObject != null) {
					log.debug(new StringBuffer("Tag Object = ").append(tagObject).toString());
					
					if (tagObject.isSimpleTag()) {
						//e.g. < tag:out value="variable" />
						if (!iteratorTagStack.isEmpty()) {
							//inside the iterate body
							continue;
						}
					} else if (tagObject.isClosingTag()) {
						//e.g. </tag:abc >
						if (tagObject.getType().equals(TagObject.TYPE_ITERATE)) {
							iteratorTagStack.pop();
						}
						continue;
					} else if (tagObject.getType().equals(TagObject.TYPE_ITERATE)) {
						//e.g. <tag:iterate var="xyz">
						iteratorTagStack.push(tagObject);
						continue;
					} else if (!iteratorTagStack.isEmpty()) {
						//inside the iterate body
						continue;
					}
					
					// Blank solvers add nothing.
					if (StringUtils.isNotBlank(tagObject.getSolver())) {
						String[] beanNames = StringUtils.split(tagObject.getSolver(), '.');
						
						if (beanNames != null && beanNames.length > 0) {
							
							// The name is cut only when '[' comes after the first character; a
							// name starting with '[' is kept whole.
							int delim = beanNames[0].indexOf('[');
							String name = null;
							if (delim > 0) {
								name = beanNames[0].substring(0, delim);
							} else {
								name = beanNames[0];
							}
							
							log.debug(new StringBuffer("Solver = ").append(name).toString());
							solverSet.add(name);
						}						
					}
				}
			}

		} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
			throw new ReportGenerationException(e, "err.report.unable.to.get.parameter.name");
		} catch (WrappedTargetException e) {
			throw new ReportGenerationException(e, "err.report.unable.to.get.parameter.name");
		}
				
		return solverSet;		
	}

	/**
	 * Builds a tree of iterate parameters. Top-level iterate tags go into the returned set and
	 * nested iterate tags are attached to the iterate that encloses them. The solvers of simple
	 * tags and of other body tags inside an iterate are added as nested var names of the innermost
	 * enclosing iterate. Tags outside every iterate are ignored. For example, iterate a, out x,
	 * iterate b yields a holding var x and the nested parameter b.
	 */
	public Set getIteratorParameters() throws ReportGenerationException {
		
		Set solverSet = new HashSet();
		
		XReplaceable xReplaceable = QI.XReplaceable(templateDoc);
		XSearchDescriptor xSearchDesc = xReplaceable.createSearchDescriptor();
		xSearchDesc.setSearchString(TemplateResolver.RE_FOR_TAG);
		OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_CASE_SENSITIVE, false);
		OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_REGULAR_EXPRESSION, true);

		XIndexAccess xIndexAccess = xReplaceable.findAll(xSearchDesc);

		Stack iterParamStack = new Stack();
		
		try {
			for (int i=0; i<xIndexAccess.getCount(); i++) {
			
				//Object TextRange, Interface XSearchable
				Object object = xIndexAccess.getByIndex(i);
				XTextRange xTextRange = QI.XTextRange(object);
				
				String tagStr = xTextRange.getString();
				TagObject tagObject = TagUtils.makeTagObject(tagStr);
				
				if (tagObject != null) {
					log.debug(new StringBuffer("Tag Object = ").append(tagObject).toString());
					
					if (tagObject.isSimpleTag()) {
						//e.g. < tag:out value="variable" />
						if (!iterParamStack.isEmpty()) {
							IteratorParameter parent = (IteratorParameter) iterParamStack.peek();
							parent.addNestedVarName(tagObject.getSolver());
						}
						
					} else if (tagObject.isClosingTag()) {
						//e.g. </tag:abc >
						if (tagObject.getType().equals(TagObject.TYPE_ITERATE)) {
							// Closing equal or notEqual tags pop nothing, because only iterate
							// parameters are pushed.
							iterParamStack.pop();
						}
						
					} else if (tagObject.getType().equals(TagObject.TYPE_ITERATE)) {
						//e.g. <tag:iterate var="xyz">
						IteratorParameter iterParam = new IteratorParameter();
						iterParam.setVarName(tagObject.getSolver());
						
						if (iterParamStack.isEmpty()) {
							solverSet.add(iterParam);
						} else {
							IteratorParameter parent = (IteratorParameter) iterParamStack.peek();
							parent.addNestedIterParam(iterParam);
						}
						// Pushed after linking, so the following tags attach to this iterate until
						// its closing tag pops it.
						iterParamStack.push(iterParam);
					} else if (!iterParamStack.isEmpty()) {
						//inside the iterate body
						IteratorParameter parent = (IteratorParameter) iterParamStack.peek();
						parent.addNestedVarName(tagObject.getSolver());
						
					}
				}
			}

		} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
			throw new ReportGenerationException(e, "err.report.unable.to.get.parameter.name");
		} catch (WrappedTargetException e) {
			throw new ReportGenerationException(e, "err.report.unable.to.get.parameter.name");
		}
				
		return solverSet;		
	}	
	
	/**
	 * Gathers every problem instead of stopping at the first. Problems are each tag's own
	 * validate() errors, a closing tag with nothing open, a closing tag whose type differs from
	 * the last opened tag, and tags that are never closed. For
	 * "<tag:iterate><tag:equal></tag:iterate>", the closing iterate pops "equal" and reports it,
	 * then the iterate left on the stack is reported too. One exception carries the whole list.
	 */
	public void templateValidation() throws ReportGenerationException {
		
		List exceptions = new ArrayList();
		Stack bodyTagStack = new Stack();
		
		XReplaceable xReplaceable = QI.XReplaceable(templateDoc);
		XSearchDescriptor xSearchDesc = xReplaceable.createSearchDescriptor();
		xSearchDesc.setSearchString(TemplateResolver.RE_FOR_TAG);
		OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_CASE_SENSITIVE, false);
		OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_REGULAR_EXPRESSION, true);

		XIndexAccess xIndexAccess = xReplaceable.findAll(xSearchDesc);

		try {
			for (int i=0; i<xIndexAccess.getCount(); i++) {
			
				//Object TextRange, Interface XSearchable
				Object object = xIndexAccess.getByIndex(i);
				XTextRange xTextRange = QI.XTextRange(object);
				
				String tagStr = xTextRange.getString();
				TagObject tagObject = TagUtils.makeTagObject(tagStr);
				
				if (tagObject != null) {
										
					log.debug(new StringBuffer("Tag Object = ").append(tagObject).toString());					
					
					// Attribute checks run for every tag kind, including closing tags.
					exceptions.addAll(tagObject.validate());
					
					if (tagObject.isSimpleTag()) {
						continue;
						
					} else if (tagObject.isClosingTag()) {
						if (bodyTagStack.isEmpty()) {
							//closing tag without a matching opening tag
							exceptions.add(new TagValidationException("err.report.tag.closing.tag.invalid", tagObject.getType()));
						} else {
							// On a mismatch the popped type is reported and not pushed back, so
							// the outer tag can still be matched by a later closing tag.
							String type = (String) bodyTagStack.pop();
							
							if (!type.equals(tagObject.getType())) {
								//closing tag does not match the last opened tag
								exceptions.add(new TagValidationException("err.report.tag.closing.tag.required", type));
							}							
						}
					} else {
						//opening tag of a body tag
						bodyTagStack.push(tagObject.getType());
					}
				}
			}
			
			//Pop remaining tags from the stack
			while (!bodyTagStack.isEmpty()) {
				String type = (String) bodyTagStack.pop();
				exceptions.add(new TagValidationException("err.report.tag.closing.tag.required", type));
			}
		} catch(com.sun.star.uno.Exception e) {
			// A UNO error while reading matches aborts validation at once, without the collected
			// tag errors.
			throw new ReportGenerationException(e, "err.report.template.validation.error");
		}
		
		if (!exceptions.isEmpty()) {
			ReportGenerationException exp = new ReportGenerationException("err.report.template.validation.error");
			exp.setExceptions(exceptions);
			throw exp;
		}
	}	
	
	/**
	 * Gives every tag a TagContext holding the data, the UNO handles, the template, the code
	 * provider factory and the locale. It resolves tags in rounds until no tag matches or
	 * MAX_INNER_TAG rounds have run, then saves the template to outputStream using the filter
	 * mapped from exportFormat.
	 */
	public void generateReport(OutputStream outputStream, String exportFormat, Map data, String locale) throws ReportGenerationException {		
		
		TagContext tagCtx = new TagContext();
		tagCtx.setData(data);
		tagCtx.setXComponentContext(mxComponentContext);
		tagCtx.setXComponentLoader(mxComponentLoader);
		tagCtx.setXMultiComponentFactory(mxMCF);
		tagCtx.setXTextDocument(templateDoc);
		tagCtx.setCodeProviderFactory(codeProviderFactory);
		tagCtx.setLocale(locale);

		/* find all the contents of the tag: </?tag:[^<>]*>, e.g. <tag:iterate/>abc</tag:iterate> */
		XReplaceable xReplaceable = QI.XReplaceable(templateDoc);
		XSearchDescriptor xSearchDesc = xReplaceable.createSearchDescriptor();
		
		xSearchDesc.setSearchString(TemplateResolver.RE_FOR_TAG);
		
		OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_CASE_SENSITIVE, false);
		OOoUtils.setBooleanProperty(xSearchDesc, SearchDescriptorProperty.SEARCH_REGULAR_EXPRESSION, true);
		
		XIndexAccess xIndexAccess = xReplaceable.findAll(xSearchDesc);
		
		int innerTagCount = 0;
		while (xIndexAccess.getCount() > 0 && innerTagCount < MAX_INNER_TAG) {
			resolveTag(data, tagCtx, xIndexAccess);
			//Find Tag again
			xIndexAccess = xReplaceable.findAll(xSearchDesc);
			innerTagCount++;
		}
		
		// The save happens even if tags remain after the last round.
		OOoUtils.saveDocument(outputStream, DocumentFormat.getFilterName(exportFormat), templateDoc);

	}
	
	/**
	 * One pass that resolves only the outermost tags. A simple tag with no body tag open runs
	 * doTagBody with no end range. The first opening body tag becomes startTagObj, and
	 * startTagCount counts opening tags of that same type, so a nested tag of that type cannot end
	 * it early. When a closing tag of that type brings the count back to zero, startTagObj runs
	 * with its start and end ranges. For iterate, iterate, /iterate, /iterate the count goes 1, 2,
	 * 1, 0 and the outer iterate runs at the fourth match.
	 */
	private void resolveTag(Map data, TagContext tagCtx, XIndexAccess xIndexAccess) throws ReportGenerationException {
		int startTagCount = 0;
		XTextRange startTextRange = null;
		TagObject startTagObj = null;		
		
		Stack tagStack = new Stack();
		
		try {
			for (int i=0; i<xIndexAccess.getCount(); i++) {
			
				//Object TextRange, Interface XSearchable
				Object object = xIndexAccess.getByIndex(i);
				XTextRange xTextRange = QI.XTextRange(object);
				
				String tagStr = xTextRange.getString();
				TagObject tag = TagUtils.makeTagObject(tagStr);
				
				if (tag != null) {
										
					log.debug(new StringBuffer("Tag Object = ").append(tag).toString());
					
					if (tag.isSimpleTag()) {
						
						if (!tagStack.isEmpty()) {
							TagObject parentTag = (TagObject)tagStack.peek();
							// Links the tag to the innermost open body tag, even though only
							// startTagObj is run in this pass.
							tag.setParentTag(parentTag);
						}
						
						if (startTagCount == 0) {
							tagCtx.setStartTagXTextRange(xTextRange);
							tagCtx.setEndTagXTextRange(null);
							
							tag.doTagBody(tagCtx);							
						}
									
					} else if (tag.isClosingTag()) {
						
						if (!tagStack.isEmpty()) {
							TagObject parentTag = (TagObject) tagStack.peek();
							
							// The stack is popped only when the closing tag matches the innermost
							// open type.
							if (parentTag.getType().equals(tag.getType())) {
								//It is the closing tag of the tag that push inside the stack
								tagStack.pop();
							}
						}

						if (tag.getType().equals(startTagObj.getType())) {
							startTagCount--;
						}
						
						if (startTagCount == 0) {
							//tag:equal tag:notEqual tag:iterate
							tagCtx.setStartTagXTextRange(startTextRange);
							tagCtx.setEndTagXTextRange(xTextRange);
							
							startTagObj.doTagBody(tagCtx);
							
							// Reset so the next opening body tag starts a new outermost block.
							startTextRange = null;
							startTagObj = null;
						}						
					} else {
						//opening tag of a body tag
						if (!tagStack.isEmpty()) {
							TagObject parentTag = (TagObject) tagStack.peek();
							tag.setParentTag(parentTag);
						}						
						tagStack.add(tag);						
						
						// Opening tags of a different type inside the block leave the count
						// unchanged.
						if (startTagObj == null || tag.getType().equals(startTagObj.getType())) {
							startTagCount++;
						}
						
						if (startTagObj == null) {
							//tag:equal tag:notEqual tag:iterate
							startTagObj = tag;
							startTextRange = xTextRange;
						}
					}
				}
			}
		} catch (com.sun.star.uno.Exception e) {
			throw new ReportGenerationException(e, "err.report.generation");
		}
	}

	public CodeProviderFactory getCodeProviderFactory() {
		return codeProviderFactory;
	}

	/**
	 * Read when generateReport builds its context, so setting it later affects only later reports.
	 */
	public void setCodeProviderFactory(CodeProviderFactory codeProviderFactory) {
		this.codeProviderFactory = codeProviderFactory;
	}
		
}
