/*
 * Keeps the wrapped content only when TagUtil.evaluateIsBlankTag holds for the data, reusing
 * EqualTag's removal logic.
 */
package com.ssm.common.wordml.tag;

import com.ssm.common.openoffice.tag.TagUtils;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IsBlankTag extends EqualTag{

    public String getType() {
        return TagObject.TYPE_IS_BLANK;
    }
    protected boolean toDisplayContent(Map data) {
        return TagUtil.evaluateIsBlankTag(this, data);
    }
    /**
     * Unlike EqualTag, no value attribute is needed. Only the pairing and the solver of the
     * opening tag are checked.
     */
    public List validate() {
        List validationExceptions = new ArrayList();
        if(isSimpleTag()) {
            validationExceptions.add(new TagValidationException("err.report.tag.closing.tag.required", TagObject.TYPE_IS_BLANK));
        }
        if(!isClosingTag()) {
            validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_IS_BLANK));
        }
        return validationExceptions;
    }

}
