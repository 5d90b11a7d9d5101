/*
 * Central set of message-key constants used as error codes; each value is a key beginning with
 * err. rather than display text.
 */
package com.ssm.common.exception;

public class ExceptionCode
{

    // write code for each Exception
    public static final String MANDATORY_FIELD_NOT_FOUND = "err.mandatory.field.not.found";
    public static final String CODE_PROVIDER_NOT_FOUND = "err.code.provider.not.found";
    public static final String SPRING_NAME_NOT_FOUND = "err.spring.name.not.found";
    public static final String INVALID_TOKEN = "err.core.invalid.token";
    public static final String INVALID_INPUT = "err.invalid.input";
    public static final String FORMULA_PARSE_ERROR = "err.parser.invalid";
    public static final String STRING_ERROR = "err.string.error";
    /**
     * DaoException assigns this code when none is given, and ExceptionHandler.toErrorCode returns
     * a DaoException's code unchanged.
     */
    public static final String DAO_ERROR = "err.dao";
    public static final String CHECK_DIGIT_GENERATION = "err.check.digit.generation";
    public static final String RECORD_ALREADY_EXIST = "err.record.exist";
    public static final String INVALID_CODE_VALUE = "err.invalid.code.value";
    public static final String INVALID_GRP_CODE_VALUE = "err.invalid.grp.code.value";
    public static final String ACCESS_DENIED = "err.access.denied";
    /**
     * The key text differs from the constant name, so messages must be looked up by the value, not
     * by the name.
     */
    public static final String RECORD_NOT_EXISTS = "err.display.notexited";
    
    /**
     * The date keys below relate start, expiry and current dates.
     */
    public static final String START_DT_BEFORE_CURRENT_DT = "err.start.dt.before.current.dt"; 
    public static final String EXPIRY_DT_BEFORE_CURRENT_DT = "err.expiry.dt.before.current.dt";
    public static final String START_DT_AFTER_EXPIRY_DT    = "err.start.dt.after.expiry.dt";
    public static final String UNSUPPORTED_OPERATION       = "err.unspported.operation";

}
