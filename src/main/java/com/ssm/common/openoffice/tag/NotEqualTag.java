/*
 * Mirrors the equal tag with the opposite test. When the not-equal evaluation against the context
 * data holds, the opening and closing markers are blanked and the body is kept. Otherwise the span
 * from the start of the opening tag to the end of the closing tag, body included, is replaced with
 * an empty string.
 */
package com.ssm.common.openoffice.tag;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.openoffice.OOoUtils;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NotEqualTag extends TagObject {

    public String getType() {
        return TagObject.TYPE_NOT_EQUAL;
    }

    public void doTagBody(TagContext tagCtx) throws ReportGenerationException {

        if (TagUtils.evaluateNotEqualTag(this, tagCtx.getData())) {
            tagCtx.getStartTagXTextRange().setString("");
            tagCtx.getEndTagXTextRange().setString("");
        } else {
            OOoUtils.selectNReplace(tagCtx.getXTextDocument(), 
                    tagCtx.getStartTagXTextRange().getStart(), 
                    tagCtx.getEndTagXTextRange().getEnd(), 
                    "", 
                    tagCtx.getXMultiComponentFactory());
        }
    }

    public List validate() {
        List validationExceptions = new ArrayList();

        // A simple tag is rejected because the tag needs a closing tag to bound the body it keeps
        // or drops.
        if (isSimpleTag())
            validationExceptions.add(new TagValidationException("err.report.tag.closing.tag.required", TagObject.TYPE_NOT_EQUAL));

        if (!isClosingTag()) {
            if (StringUtils.isBlank(getValue()))
                validationExceptions.add(new TagValidationException("err.report.tag.mandatory.attribute", new Object[] {
                        TagObject.ATTRIBUTE_VALUE, TagObject.TYPE_NOT_EQUAL }));
            validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_NOT_EQUAL));
        }

        return validationExceptions;
    }
}
