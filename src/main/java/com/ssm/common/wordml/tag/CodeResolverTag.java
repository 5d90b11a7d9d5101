/*
 * Replaces a self-closing tag's merge field with the description of a code value from the report
 * data. The code is read along the tag's solver path, prefixed by any parent solver. It is then
 * looked up by codeType and locale in the context's code provider factory. The resulting text goes
 * into the opening merge field, and validate checks the attributes this lookup needs.
 */
package com.ssm.common.wordml.tag;

import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.exception.BocException;
import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.openoffice.tag.TagUtils;
import com.ssm.common.report.ResolverUtil;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CodeResolverTag extends SimpleTagObject{

    public String getType() {
        return TagObject.TYPE_CODE_RESOLVER;
    }

    public void doTagBody(TagContext tagCtx) throws ReportGenerationException {
        // A tag nested in an iterate carries a parent solver. For example, parent "loans[2]" and
        // solver "status" become the path "loans[2].status".
        String solverPath = getParentSolver();
        if(StringUtils.isNotBlank(solverPath)) {
            solverPath = new StringBuffer(solverPath).append('.').append(getSolver()).toString();
        } else {
            solverPath = getSolver();
        }
        String code = ResolverUtil.resolveValue(solverPath, tagCtx.getData(), getFormat());
        
        // The result falls back in order: looked-up description, then the raw code when there is
        // no factory, then the default attribute. The default attribute is "" unless it was set.
        String desc = getDefaultValue();
        try {
            if(StringUtils.isNotBlank(code)) {
                CodeProviderFactory codeProviderFactory = tagCtx.getCodeProviderFactory();
                if(codeProviderFactory == null) {
                    // With no code provider factory in the context, the raw code itself is
                    // printed.
                    desc = code;
                } else {
                    String codeDesc = codeProviderFactory.getDesc(getCodeType(), code, tagCtx.getLocale());
                    // A blank description leaves the default in place rather than printing an
                    // empty lookup result.
                    if(StringUtils.isNotBlank(codeDesc)) {
                        desc = codeDesc;
                    }
                }
            }
        } catch (BocException e) {
            // Lookup failures are wrapped so callers only deal with ReportGenerationException.
            throw new ReportGenerationException(e);
        }
        tagCtx.getOpenTagMergeField().resolveMergeField(desc);
    }

    public List validate() {
        List validationExceptions = new ArrayList();
        if(!isSimpleTag()) {
            validationExceptions.add(new TagValidationException("err.report.tag.simple.tag.required", TagObject.TYPE_OUT));
        }
        validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_CODE_RESOLVER));
        // codeType is mandatory because the description lookup in doTagBody is keyed on it.
        if(StringUtils.isBlank(getCodeType())) {
            validationExceptions.add(new TagValidationException("err.report.tag.mandatory.attribute", new Object[] {TagObject.ATTRIBUTE_CODE_TYPE, TagObject.TYPE_CODE_RESOLVER}));
        }
        return validationExceptions;
    }

}
