/*
 * Replaces a self-closing tag's merge field with the formatted value found along its solver path
 * in the report data.
 */
package com.ssm.common.wordml.tag;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.openoffice.tag.TagUtils;
import com.ssm.common.report.ResolverUtil;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class OutTag extends SimpleTagObject{

    public void doTagBody(TagContext tagCtx) throws ReportGenerationException {
        
        // Nested tags prefix the parent solver. For example, parent "loans[0]" with solver
        // "amount" resolves "loans[0].amount".
        String solverPath = getParentSolver();
        if(StringUtils.isNotBlank(solverPath)) {
            solverPath = new StringBuffer(solverPath).append('.').append(getSolver()).toString();
        } else {
            solverPath = getSolver();
        }
        String value = ResolverUtil.resolveValue(solverPath, tagCtx.getData(), getFormat());
        
        tagCtx.getOpenTagMergeField().resolveMergeField(value);
    }

    public String getType() {
        return TagObject.TYPE_OUT;
    }

    /**
     * An out tag has no body, so it must be self-closing and name a valid solver.
     */
    public List validate() {
        List validationExceptions = new ArrayList();
        if(!isSimpleTag()) {
            validationExceptions.add(new TagValidationException("err.report.tag.simple.tag.required", TagObject.TYPE_OUT));
        }
        validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_OUT));
        return validationExceptions;
    }

}
