/*
 * Inverts EqualTag's comparison: the content between the tags is kept when the value does not
 * match and removed when it does. Validation mirrors EqualTag's checks.
 */
package com.ssm.common.wordml.tag;

import com.ssm.common.openoffice.tag.TagUtils;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NotEqualTag extends EqualTag {

    protected boolean toDisplayContent(Map data) {
        // The opposite of the equal evaluation, so both tags share one comparison in TagUtil.
        return !super.toDisplayContent(data);
    }
    
    public String getType() {
        return TagObject.TYPE_NOT_EQUAL;
    }

    /**
     * A value attribute is required here just as for equal, since the comparison is the same.
     */
    public List validate() {
        List validationExceptions = new ArrayList();
        if(isSimpleTag()) {
            validationExceptions.add(new TagValidationException("err.report.tag.closing.tag.required", TagObject.TYPE_NOT_EQUAL));
        }
        if(!isClosingTag()) {
            if(StringUtils.isBlank(getValue())) {
                validationExceptions.add(new TagValidationException("err.report.tag.mandatory.attribute", new Object[] {TagObject.ATTRIBUTE_VALUE, TagObject.TYPE_NOT_EQUAL}));
            }
            validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_NOT_EQUAL));
        }
        return validationExceptions;
    }
}
