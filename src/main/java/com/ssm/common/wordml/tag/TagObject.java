/*
 * Holds the parsed attributes of one template tag. toString rebuilds the tag text from them in a
 * fixed attribute order. Subclasses supply the type, the document change in doTagBody and the
 * attribute checks in validate. The base type itself has no behaviour and reports itself as
 * invalid.
 */
package com.ssm.common.wordml.tag;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/*
 * The tag string looks like as follow <tag:equal solver='loanAccNo' value=
 * '134dfg23'/>
 */
public class TagObject {
    /**
     * Lowercase letters, digits and _ $ [ ] . only. The brackets and dot permit indexed paths such
     * as "loans[2].status".
     */
    public static final String SOLVER_VALID_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789_$[].";
    /**
     * Both straight and typographic quote characters are listed, so either kind may delimit an
     * attribute value.
     */
    public static final String ATTRIBUTE_OPEN_QUOTE_CHARS = "\"'”‘’“”";
    public static final String ATTRIBUTE_CLOSE_QUOTE_CHARS = "\"'”‘’“”";

    public static final String TAG_KEY = "tag:";
    public static final String ATTRIBUTE_SOLVER = "solver";
    public static final String ATTRIBUTE_FORMAT = "format";
    public static final String ATTRIBUTE_VALUE = "value";
    public static final String ATTRIBUTE_DEFAULT = "default";
    public static final String ATTRIBUTE_CODE_TYPE = "codeType";
    public static final String ATTRIBUTE_PARENT = "parent";
    
    public static final String TYPE_ITERATE = "iterate";
    public static final String TYPE_OUT = "out";
    public static final String TYPE_EQUAL = "equal";
    public static final String TYPE_NOT_EQUAL = "notEqual";
    public static final String TYPE_IS_BLANK = "isBlank";
    public static final String TYPE_IS_NOT_BLANK = "isNotBlank";
    public static final String TYPE_CODE_RESOLVER = "codeResolver";

    
    /**
     * XML entity forms of the five characters reserved in markup.
     */
    public static final String SPECIAL_CHAR_GREATER_THAN = "&gt;";
    public static final String SPECIAL_CHAR_LESS_THAN = "&lt;";
    public static final String SPECIAL_CHAR_DOUBLE_QUOTE = "&quot;";
    public static final String SPECIAL_CHAR_SINGLE_QUOTE = "&apos;";
    public static final String SPECIAL_CHAR_AMPERSAND = "&amp;";
    

    /**
     * Appended straight after the type in toString, so tag number 3 of type out renders as
     * "<tag:out3".
     */
    protected int tagNo;
    protected String type;
    protected String solver;
    protected String format;
    protected boolean closingTag;
    protected boolean simpleTag;
    protected String value;
    /**
     * Starts as "" rather than null, so CodeResolverTag prints an empty string when nothing
     * resolves. toString skips the attribute when it is blank.
     */
    protected String defaultValue = "";
    protected String codeType;
    protected TagObject parentTag;
    /**
     * A dot-separated path prefix for the solver, such as "customer.loans[1]". IterateTag sets it
     * on the tags it copies.
     */
    protected String parentSolver;

    public String getParentSolver() {
        return parentSolver;
    }

    public void setParentSolver(String parentSolver) {
        this.parentSolver = parentSolver;
    }

    public TagObject getParentTag() {
        return parentTag;
    }

    public void setParentTag(TagObject parentTag) {
        this.parentTag = parentTag;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSolver() {
        return solver;
    }

    public void setSolver(String solver) {
        this.solver = solver;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns "" when the type is blank. Each attribute is written only when it is not blank. For
     * example, type out, number 3, solver "name", parent "loans[0]" and simple gives "<tag:out3
     * solver='name' parent='loans[0]' />".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if (StringUtils.isNotBlank(getType())) {
            if (isClosingTag()) {
                // Closing tags render with "</" before the tag key.
                buffer.append("</");
            } else {
                buffer.append("<");
            }
            buffer.append(TagObject.TAG_KEY);
            buffer.append(getType());
            buffer.append(getTagNo());
            if(StringUtils.isNotBlank(getSolver())) {
                buffer.append(" ");
                buffer.append(TagObject.ATTRIBUTE_SOLVER);
                buffer.append("='");
                buffer.append(getSolver());
                buffer.append("'");
            }
            if(StringUtils.isNotBlank(getFormat())) {
                buffer.append(" ");
                buffer.append(TagObject.ATTRIBUTE_FORMAT);
                buffer.append("='");
                buffer.append(getFormat());
                buffer.append("'");
            }
            if(StringUtils.isNotBlank(getValue())) {
                buffer.append(" ");
                buffer.append(TagObject.ATTRIBUTE_VALUE);
                buffer.append("='");
                buffer.append(getValue());
                buffer.append("'");
            }
            if(StringUtils.isNotBlank(getDefaultValue())) {
                buffer.append(" ");
                buffer.append(TagObject.ATTRIBUTE_DEFAULT);
                buffer.append("='");
                buffer.append(getDefaultValue());
                buffer.append("'");
            }
            if(StringUtils.isNotBlank(getCodeType())) {
                buffer.append(" ");
                buffer.append(TagObject.ATTRIBUTE_CODE_TYPE);
                buffer.append("='");
                buffer.append(getCodeType());
                buffer.append("'");
            }
            // The parent path is written only on opening tags.
            if(!isClosingTag() && StringUtils.isNotBlank(getParentSolver())) {
                buffer.append(" ");
                buffer.append(TagObject.ATTRIBUTE_PARENT);
                buffer.append("='");
                buffer.append(getParentSolver());
                buffer.append("'");
            }
            // Self-closing tags end in " />", and paired tags end in ">".
            if (isSimpleTag()) {
                buffer.append(" />");
            } else {
                buffer.append(">");
            }
        }
        return buffer.toString();
    }

    public boolean isClosingTag() {
        return closingTag;
    }

    public void setClosingTag(boolean closingTag) {
        this.closingTag = closingTag;
    }

    public boolean isSimpleTag() {
        return simpleTag;
    }

    public void setSimpleTag(boolean simpleTag) {
        this.simpleTag = simpleTag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * By default a tag makes no change to the document.
     */
    public void doTagBody(TagContext tagCtx) throws ReportGenerationException {
    }

    /**
     * Any type that does not override this is reported as an invalid tag under its type name. This
     * includes bare SimpleTagObject and BodyTagObject instances.
     */
    public List validate() {
        List list = new ArrayList();
        list.add(new TagValidationException("err.report.tag.invalid.tag", getType()));
        return list;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public int getTagNo() {
        return tagNo;
    }

    public void setTagNo(int tagNo) {
        this.tagNo = tagNo;
    }
}
