package com.ssm.common.exception;

/**
 * BocException subtype for report-generation errors; each constructor forwards unchanged to the
 * matching BocException constructor. ExceptionHandler.toErrorCode uses its getMessage as the error
 * code, so code-based constructors yield the code itself.
 */
public class ReportGenerationException extends BocException
{

    public ReportGenerationException(String code)
    {
        super(code);
    }

    public ReportGenerationException(String code, Object[] obj)
    {
        super(code, obj);
    }

    public ReportGenerationException(Exception ex)
    {
        super(ex);
    }

    public ReportGenerationException(Exception ex, String code)
    {
        super(ex, code);
    }

    public ReportGenerationException(Exception ex, String code, Object[] obj)
    {
        super(ex, code, obj);
    }

    public ReportGenerationException(String code, Object obj)
    {
        super(code, obj);
    }
}
