/*
 * Handles a paired equal tag as a conditional block. When the comparison against the tag context's
 * data holds, only the two tag markers are blanked and the body stays. Otherwise everything from
 * the start of the opening tag to the end of the closing tag is replaced with nothing. validate
 * demands the paired form and checks the value and the solver on the opening tag only.
 */
package com.ssm.common.openoffice.tag;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.openoffice.OOoUtils;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class EqualTag extends TagObject {

    public String getType() {
        return TagObject.TYPE_EQUAL;
    }

    public void doTagBody(TagContext tagCtx) throws ReportGenerationException {

        if (TagUtils.evaluateEqualTag(this, tagCtx.getData())) {
            tagCtx.getStartTagXTextRange().setString("");
            tagCtx.getEndTagXTextRange().setString("");
        } else {
            // Uses the start of the opening range and the end of the closing range, so both
            // markers are removed along with the body.
            OOoUtils.selectNReplace(tagCtx.getXTextDocument(),
                    tagCtx.getStartTagXTextRange().getStart(),
                    tagCtx.getEndTagXTextRange().getEnd(),
                    "",
                    tagCtx.getXMultiComponentFactory());
        }
    }

    public List validate() {
        List validationExceptions = new ArrayList();

        if (isSimpleTag())
            validationExceptions.add(new TagValidationException("err.report.tag.closing.tag.required", TagObject.TYPE_EQUAL));

        if (!isClosingTag()) {
            if (StringUtils.isBlank(getValue()))
                validationExceptions.add(new TagValidationException("err.report.tag.mandatory.attribute", new Object[] {
                        TagObject.ATTRIBUTE_VALUE, TagObject.TYPE_EQUAL }));
            validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_EQUAL));
        }

        return validationExceptions;
    }
}
