package com.ssm.common.openoffice.tag;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.report.tag.TagValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This object holds report tag data
 * 
 */
public class TagObject {

  /**
   * Valid tokens for the solver.
   */
  public static final String SOLVER_VALID_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789_$[].";
  /**
   * Characters allowed as quote charcters for attributes.
   */
  public static final String ATTRIBUTE_OPEN_QUOTE_CHARS = "\"'\u201d\u2018\u2019\u201c\u201d";

  /**
   * Characters allowed as closing quote charcters. <br>
   * Includes non-ascii counterparts because XML interpreters might change the quote characters.
   */
  public static final String ATTRIBUTE_CLOSE_QUOTE_CHARS = "\"'\u201d\u2018\u2019\u201c\u201d";
  /**
   * Prefix for tags' name.
   */
  public static final String TAG_KEY = "tag:";
  /**
   * Attribute for tag resolver.
   */
  public static final String ATTRIBUTE_SOLVER = "solver";
  /**
   * Attribute for format.
   */
  public static final String ATTRIBUTE_FORMAT = "format";
  /**
   * Attribute for value.
   */
  public static final String ATTRIBUTE_VALUE = "value";
  /**
   * Attribute for default value.
   */
  public static final String ATTRIBUTE_DEFAULT = "default";
  /**
   * Attribute for code type.
   */
  public static final String ATTRIBUTE_CODE_TYPE = "codeType";
  /**
   * Attribute for parent object.
   */
  public static final String ATTRIBUTE_PARENT = "parent";
  /**
   * tag:iterate tag name.
   */
  public static final String TYPE_ITERATE = "iterate";
  /**
   * tag:out tag name.
   */
  public static final String TYPE_OUT = "out";
  /**
   * tag:equal tag name.
   */
  public static final String TYPE_EQUAL = "equal";
  /**
   * tag:notEqual tag name.
   */
  public static final String TYPE_NOT_EQUAL = "notEqual";
  /**
   * tag:codeResolver tag name.
   */
  public static final String TYPE_CODE_RESOLVER = "codeResolver";

  /**
   * Represents just a '>' without it been used to tag closing.
   */
  public final static String SPECIAL_CHAR_GREATER_THAN = "&gt;";
  /**
   * Represents just a '<' without it been used to tag opening.
   */
  public final static String SPECIAL_CHAR_LESS_THAN = "&lt;";
  /**
   * Represents a double quote to mark the end of an attribute or to denote inches.
   */
  public final static String SPECIAL_CHAR_DOUBLE_QUOTE = "&quot;";
  /**
   * Represents a single quote/appostrophe to mark the end of an attribute.
   */
  public final static String SPECIAL_CHAR_SINGLE_QUOTE = "&apos;";
  /**
   * Represents just a '&' without it been used in combination with a SPECIAL_CHAR.
   */
  public final static String SPECIAL_CHAR_AMPERSAND = "&amp;";
  /**
   * Every field is filled from the tag text by TagUtils.makeTagObject. Absent attributes arrive as
   * empty strings, not null.
   */
  protected String type;
  protected String solver;
  protected String format;
  protected boolean closingTag;
  protected boolean simpleTag;
  protected String value;
  /**
   * Starts as an empty string rather than null, so toString omits the default attribute until a
   * non-blank value is set.
   */
  protected String defaultValue = "";
  protected String codeType;
  protected TagObject parentTag;
  protected String parentSolver;

  /**
   * Returns the parentSolver.
   * 
   * @return Returns the parentSolver.
   */
  public String getParentSolver() {
    return parentSolver;
  }

  /**
   * Sets the parentSolver.
   * 
   * @param parentSolver
   *          The parentSolver to set.
   */
  public void setParentSolver(String parentSolver) {
    this.parentSolver = parentSolver;
  }

  /**
   * Returns the parentTag.
   * 
   * @return Returns the parentTag.
   */
  public TagObject getParentTag() {
    return parentTag;
  }

  /**
   * Sets the parentTag.
   * 
   * @param parentTag
   *          The parentTag to set.
   */
  public void setParentTag(TagObject parentTag) {
    this.parentTag = parentTag;
  }

  /**
   * Gets the format property.
   * 
   * @return Returns the format.
   */
  public String getFormat() {
    return format;
  }

  /**
   * Sets the format property.
   * 
   * @param format
   *          The format to set.
   */
  public void setFormat(String format) {
    this.format = format;
  }

  /**
   * Gets the solver property.
   * 
   * @return Returns the solver.
   */
  public String getSolver() {
    return solver;
  }

  /**
   * Sets the solver property.
   * 
   * @param solver
   *          The solver to set.
   */
  public void setSolver(String solver) {
    this.solver = solver;
  }

  /**
   * Gets the type property.
   * 
   * @return Returns the type.
   */
  public String getType() {
    return type;
  }

  /**
   * Sets the type property.
   * 
   * @param type
   *          The type to set.
   */
  public void setType(String type) {
    this.type = type;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Rebuilds the tag text from its fields, e.g. type "out", solver "a:b", simple gives "<tag:out
    // solver="a:b" />". A blank type yields an empty string. Attributes are always written in this
    // fixed order with double quotes, whatever quoting the source used.
    StringBuffer sb = new StringBuffer();

    if (StringUtils.isNotBlank(getType())) {
      if (isClosingTag()) {
        sb.append("</");
      } else {
        sb.append("<");
      }
      sb.append(TAG_KEY);
      sb.append(getType());
      if (StringUtils.isNotBlank(getSolver())) {
        sb.append(" ");
        sb.append(ATTRIBUTE_SOLVER);
        sb.append("=\"");
        sb.append(getSolver());
        sb.append("\"");
      }
      if (StringUtils.isNotBlank(getFormat())) {
        sb.append(" ");
        sb.append(ATTRIBUTE_FORMAT);
        sb.append("=\"");
        sb.append(getFormat());
        sb.append("\"");
      }
      if (StringUtils.isNotBlank(getValue())) {
        sb.append(" ");
        sb.append(ATTRIBUTE_VALUE);
        sb.append("=\"");
        sb.append(getValue());
        sb.append("\"");
      }
      if (StringUtils.isNotBlank(getDefaultValue())) {
        sb.append(" ");
        sb.append(ATTRIBUTE_DEFAULT);
        sb.append("=\"");
        sb.append(getDefaultValue());
        sb.append("\"");
      }
      if (StringUtils.isNotBlank(getCodeType())) {
        sb.append(" ");
        sb.append(ATTRIBUTE_CODE_TYPE);
        sb.append("=\"");
        sb.append(getCodeType());
        sb.append("\"");
      }
      // The parent attribute is written only on opening tags, never on a closing tag.
      if (!isClosingTag() && StringUtils.isNotBlank(getParentSolver())) {
        sb.append(" ");
        sb.append(ATTRIBUTE_PARENT);
        sb.append("=\"");
        sb.append(getParentSolver());
        sb.append("\"");
      }
      // A simple tag closes itself with " />"; any other tag, opening or closing, ends with ">".
      if (isSimpleTag()) {
        sb.append(" />");
      } else {
        sb.append(">");
      }
    }

    return sb.toString();
  }

  /**
   * Gets the value of closingTag.
   * 
   * @return Returns the closingTag.
   */
  public boolean isClosingTag() {
    return closingTag;
  }

  /**
   * Sets the value of closingTag.
   * 
   * @param closingTag
   *          The closingTag to set.
   */
  public void setClosingTag(boolean closingTag) {
    this.closingTag = closingTag;
  }

  /**
   * Gets the value of simpleTag.
   * 
   * @return Returns the simpleTag.
   */
  public boolean isSimpleTag() {
    return simpleTag;
  }

  /**
   * Sets the value of simpleTag.
   * 
   * @param simpleTag
   *          The simpleTag to set.
   */
  public void setSimpleTag(boolean simpleTag) {
    this.simpleTag = simpleTag;
  }

  /**
   * Gets the value of value.
   * 
   * @return Returns the value.
   */
  public String getValue() {
    return value;
  }

  /**
   * Sets the value of value.
   * 
   * @param value
   *          The value to set.
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Gets the value of defaultValue.
   * 
   * @return Returns the defaultValue.
   */
  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * Sets the value of defaultValue.
   * 
   * @param defaultValue
   *          The defaultValue to set.
   */
  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  /**
   * Does the tag body. The default implementation is to do nothing.
   * 
   * @param tagCtx
   *          The TagContext.
   * @throws ReportGenerationException
   */
  public void doTagBody(TagContext tagCtx) throws ReportGenerationException {
  }

  /**
   * Validates the tag and returns a list of error messages. If there are no validation errors then the list is empty.
   * 
   * @return A list of error messages.
   */
  public List validate() {
    // This base class is what makeTagObject builds for an unrecognised tag name, so it always
    // reports that type as an invalid tag. Subclasses replace this with their own checks.
    List list = new ArrayList();

    list.add(new TagValidationException("err.report.tag.invalid.tag", getType()));

    return list;
  }
  
  /**
   * Gets the codeType property.
   * 
   * @return Returns the codeType.
   */
  public String getCodeType() {
    return codeType;
  }

  /**
   * Sets the codeType property.
   * 
   * @param codeType
   *          The codeType to set.
   */
  public void setCodeType(String codeType) {
    this.codeType = codeType;
  }
}
