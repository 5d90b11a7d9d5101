/*
 * Replaces a simple out tag with the value resolved from the tag context's data, formatted with
 * the tag's format, after joining any non-blank parent solver to the solver with a dot.
 */
package com.ssm.common.openoffice.tag;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.report.ResolverUtil;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class OutTag extends TagObject {

    public String getType() {
        return TagObject.TYPE_OUT;
    }

    public void doTagBody(TagContext tagCtx) throws ReportGenerationException {
        String fullSolverName = getParentSolver();

        // For example, a parent of items[2] and a solver of name resolve as items[2].name, while a
        // blank parent leaves just name.
        if (StringUtils.isNotBlank(fullSolverName))
            fullSolverName = new StringBuffer(fullSolverName).append('.').append(getSolver()).toString();
        else
            fullSolverName = getSolver();

        tagCtx.getStartTagXTextRange().setString(ResolverUtil.resolveValue(fullSolverName, tagCtx.getData(), getFormat()));
    }

    public List validate() {
        List validationExceptions = new ArrayList();

        // Only the simple form is accepted, since the value is written over the opening tag's
        // range alone.
        if (!isSimpleTag())
            validationExceptions.add(new TagValidationException("err.report.tag.simple.tag.required", TagObject.TYPE_OUT));

        validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_OUT));

        return validationExceptions;
    }

}
