/*
 * Carries what a tag needs while its doTagBody runs: the document being filled and its office
 * service factories, the text ranges of the opening and closing tags, the data map that solvers
 * resolve against, and an optional code provider factory with a locale for code lookups. It is a
 * plain holder that callers fill through setters before a tag runs.
 */
package com.ssm.common.openoffice.tag;

import com.ssm.common.code.CodeProviderFactory;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.XComponentContext;

import java.util.Map;

public class TagContext {
    private XMultiComponentFactory xMultiComponentFactory;
    private XComponentContext xComponentContext;
    /**
     * Used by IterateTag to create its temporary scratch documents.
     */
    private XComponentLoader xComponentLoader;
    private XTextDocument xTextDocument;
    /**
     * Range of the opening tag; simple tags write their output here.
     */
    private XTextRange startTagXTextRange;
    /**
     * Range of the closing tag, read only by paired tags such as equal, not-equal and iterate.
     */
    private XTextRange endTagXTextRange;
    /**
     * Map that ResolverUtil resolves solver names against.
     */
    private Map data;
    /**
     * May be null; CodeResolverTag then outputs the raw code.
     */
    private CodeProviderFactory codeProviderFactory;
    /**
     * Locale as a plain string, passed straight to the code provider lookup.
     */
    private String locale;

    public Map getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }

    public XComponentContext getXComponentContext() {
        return xComponentContext;
    }

    public void setXComponentContext(XComponentContext componentContext) {
        xComponentContext = componentContext;
    }

    public XComponentLoader getXComponentLoader() {
        return xComponentLoader;
    }

    public void setXComponentLoader(XComponentLoader componentLoader) {
        xComponentLoader = componentLoader;
    }

    public XMultiComponentFactory getXMultiComponentFactory() {
        return xMultiComponentFactory;
    }

    public void setXMultiComponentFactory(XMultiComponentFactory multiComponentFactory) {
        xMultiComponentFactory = multiComponentFactory;
    }

    public XTextDocument getXTextDocument() {
        return xTextDocument;
    }

    public void setXTextDocument(XTextDocument textDocument) {
        xTextDocument = textDocument;
    }

    public XTextRange getEndTagXTextRange() {
        return endTagXTextRange;
    }

    public void setEndTagXTextRange(XTextRange endTagXTextRange) {
        this.endTagXTextRange = endTagXTextRange;
    }

    public XTextRange getStartTagXTextRange() {
        return startTagXTextRange;
    }

    public void setStartTagXTextRange(XTextRange startTagXTextRange) {
        this.startTagXTextRange = startTagXTextRange;
    }

    public CodeProviderFactory getCodeProviderFactory() {
        return codeProviderFactory;
    }

    public void setCodeProviderFactory(CodeProviderFactory codeProviderFactory) {
        this.codeProviderFactory = codeProviderFactory;
    }

    public String getLocale() {
        return this.locale;
    }
    public void setLocale(String locale) {
        this.locale = locale;
    }

}
