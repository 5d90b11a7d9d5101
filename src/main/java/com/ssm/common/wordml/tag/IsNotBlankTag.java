/*
 * Inverts IsBlankTag: content between the tags stays when evaluateIsBlankTag returns false and is
 * removed when it returns true.
 */
package com.ssm.common.wordml.tag;

import com.ssm.common.openoffice.tag.TagUtils;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IsNotBlankTag extends IsBlankTag{

    public IsNotBlankTag() {
        super();
    }
    
    public String getType() {
        return TagObject.TYPE_IS_NOT_BLANK;
    }
    
    protected boolean toDisplayContent(Map data) {
        return !TagUtil.evaluateIsBlankTag(this, data);
    }

    /**
     * These are the same checks as IsBlankTag, but errors are reported under the isNotBlank type
     * name.
     */
    public List validate() {
        List validationExceptions = new ArrayList();
        if(isSimpleTag()) {
            validationExceptions.add(new TagValidationException("err.report.tag.closing.tag.required", TagObject.TYPE_IS_NOT_BLANK));
        }
        if(!isClosingTag()) {
            validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_IS_NOT_BLANK));
        }
        return validationExceptions;
    }

}
