/*
 * Replaces a simple code-resolver tag with a description. The tag resolves a code from the tag
 * context's data, looks up that code's description by code type and locale through the context's
 * code provider factory, and writes the result over the tag text. validate requires a simple tag,
 * a valid solver and a non-blank code type.
 */
package com.ssm.common.openoffice.tag;

import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.exception.BocException;
import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.report.ResolverUtil;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CodeResolverTag extends TagObject {

    public String getType() {
        return TagObject.TYPE_CODE_RESOLVER;
    }

    public List validate() {
        List validationExceptions = new ArrayList();

        if (!isSimpleTag()) {
            validationExceptions.add(new TagValidationException("err.report.tag.simple.tag.required", TagObject.TYPE_OUT));
        }

        validationExceptions.addAll(TagUtils.validateSolverValue(getSolver(), TagObject.TYPE_CODE_RESOLVER));

        if (StringUtils.isBlank(getCodeType())) {
            validationExceptions.add(new TagValidationException("err.report.tag.mandatory.attribute", new Object[] {
                    TagObject.ATTRIBUTE_CODE_TYPE, TagObject.TYPE_CODE_RESOLVER }));
        }

        return validationExceptions;
    }

    public void doTagBody(TagContext tagCtx) throws ReportGenerationException {

        // Falls back in order: the default value when the code is blank or the factory returns a
        // blank description, the raw code when no factory is set, and otherwise the looked-up
        // description.
        String desc = getDefaultValue();

        String solverName = getSolver();

        if (StringUtils.isNotBlank(getParentSolver())) {
            // A parent solver of order and a solver of status give the name order.status.
            solverName = new StringBuffer(getParentSolver()).append('.').append(getSolver()).toString();
        }

        String code = ResolverUtil.resolveValue(solverName, tagCtx.getData(), getFormat());

        try {
            if (StringUtils.isNotBlank(code)) {
                CodeProviderFactory codeProviderFactory = tagCtx.getCodeProviderFactory();
                if (codeProviderFactory == null)
                    desc = code;
                else {
                    String codeDesc = codeProviderFactory.getDesc(getCodeType(), code, tagCtx.getLocale());
                    if (StringUtils.isNotBlank(codeDesc))
                        desc = codeDesc;
                }
            }
        } catch (BocException e) {
            // Lookup failures from the factory surface as report generation errors.
            throw new ReportGenerationException(e);
        }

        tagCtx.getStartTagXTextRange().setString(desc);
    }
}
