/*
 * Carries the state a tag needs while it runs. This is the data map, the merge fields of its
 * opening and, for paired tags, closing tag, and the optional code lookup factory and locale.
 */
package com.ssm.common.wordml.tag;

import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.wordml.mergefield.AbstractMergeField;

import java.util.Map;

import org.w3c.dom.Document;

public class TagContext {
    private Document document;
    private AbstractMergeField openTagMergeField;
    /**
     * Read only by paired tags such as EqualTag and IterateTag. Self-closing tags use just the
     * opening field.
     */
    private AbstractMergeField closeTagMergeField;
    private Map data;
    /**
     * May be null. CodeResolverTag then prints the raw code instead of a description.
     */
    private CodeProviderFactory codeProviderFactory;
    /**
     * Passed with the code type to the code provider factory when a description is looked up.
     */
    private String locale;
    public String getLocale() {
        return locale;
    }
    public void setLocale(String locale) {
        this.locale = locale;
    }
    public CodeProviderFactory getCodeProviderFactory() {
        return codeProviderFactory;
    }
    public void setCodeProviderFactory(CodeProviderFactory codeProviderFactory) {
        this.codeProviderFactory = codeProviderFactory;
    }
    public Map getData() {
        return data;
    }
    public void setData(Map data) {
        this.data = data;
    }
   
    
    public AbstractMergeField getCloseTagMergeField() {
        return closeTagMergeField;
    }
    public void setCloseTagMergeField(AbstractMergeField closeTagMergeField) {
        this.closeTagMergeField = closeTagMergeField;
    }
    public Document getDocument() {
        return document;
    }
    public void setDocument(Document document) {
        this.document = document;
    }
    public AbstractMergeField getOpenTagMergeField() {
        return openTagMergeField;
    }
    public void setOpenTagMergeField(AbstractMergeField openTagMergeField) {
        this.openTagMergeField = openTagMergeField;
    }
}
