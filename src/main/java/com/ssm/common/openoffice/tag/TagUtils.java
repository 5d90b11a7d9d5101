package com.ssm.common.openoffice.tag;

import com.ssm.common.report.ResolverUtil;
import com.ssm.common.report.tag.TagValidationException;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Provides utility methods for tags.
 * 
 */
public final class TagUtils {

  private TagUtils() {
  }

  /**
   * Extracts tag data from the input.
   * 
   * @param tagStr
   *          The full tag string.(e.g. "\<tag:out solver=\"a:b\" format=\"#,##0.00\" /\>") This full tag string does not
   *          need contain any other characters apart from tag itself.
   * @return A TagObject with the data that was extracted from the tag.
   */
  public static TagObject makeTagObject(String tagStr) {
    // Stays null when the input is blank or holds no "tag:" name, so callers must handle a null
    // result.
    TagObject tag = null;
    String type = null;

    if (StringUtils.isNotBlank(tagStr)) {
      int start = tagStr.indexOf(TagObject.TAG_KEY);
      int end = -1;

      if (start >= 0) {
        start += TagObject.TAG_KEY.length();
        // Tag name is terminated by a space or the end of the string
        end = tagStr.indexOf(" ", start);
        if (end < 0) {
          end = tagStr.length();          
        }
        if (end > start) {
          type = tagStr.substring(start, end);
          // Strip trailing "/" and ">" from the type
          end = type.indexOf("/");
          // The check is "> 0" rather than ">= 0", so a "/" or ">" only cuts the name when at
          // least one character comes before it.
          if (end > 0) {
            type = type.substring(0, end);
          }
          end = type.indexOf(">");
          if (end > 0) {
            type = type.substring(0, end);
          }
          type = type.trim();
        }
      }

      if (StringUtils.isNotBlank(type)) {
        // Names are matched case-sensitively. Any other name falls through to a plain TagObject,
        // whose validate() reports it.
        if (type.equals(TagObject.TYPE_EQUAL)) {
          tag = new EqualTag();
        } else if (type.equals(TagObject.TYPE_NOT_EQUAL)) {
          tag = new NotEqualTag();
        } else if (type.equals(TagObject.TYPE_ITERATE)) {
          tag = new IterateTag();
        } else if (type.equals(TagObject.TYPE_OUT)) {
          tag = new OutTag();
        } else if (type.equals(TagObject.TYPE_CODE_RESOLVER)) {
          tag = new CodeResolverTag();
        } else {
          tag = new TagObject();
        }
        tag.setType(type);
        // Each attribute is searched for across the whole tag string, and only the first match is
        // used. An absent attribute gives "".
        tag.setSolver(getAttributeValue(TagObject.ATTRIBUTE_SOLVER, tagStr));
        tag.setFormat(getAttributeValue(TagObject.ATTRIBUTE_FORMAT, tagStr));
        tag.setValue(getAttributeValue(TagObject.ATTRIBUTE_VALUE, tagStr));
        tag.setDefaultValue(getAttributeValue(TagObject.ATTRIBUTE_DEFAULT, tagStr));
        tag.setCodeType(getAttributeValue(TagObject.ATTRIBUTE_CODE_TYPE, tagStr));
        tag.setParentSolver(getAttributeValue(TagObject.ATTRIBUTE_PARENT, tagStr));

        // Only a string beginning exactly with "</tag:" counts as closing; leading whitespace
        // makes it an opening tag.
        if (tagStr.startsWith("</" + TagObject.TAG_KEY)) {
          tag.setClosingTag(true);
        }
        if (tagStr.endsWith("/>")) {
          tag.setSimpleTag(true);
        }
      }
    }

    return tag;
  }

  /**
   * Creates a TagContext object.
   * 
   * @param xMultiComponentFactory
   *          An instance of the XMultiComponentFactory obtained from the OfficeOrb.
   * @param xComponentContext
   *          An instance of the XComponentContext obtained from the OfficeOrb.
   * @param xComponentLoader
   *          An instance of the XComponentLoader obtained from the OfficeOrb.
   * @param xTextDocument
   *          An instance of XTextDocument. Used as the root report document.
   * @return The TagContext.
   */

  public static TagContext makeTagContect(XMultiComponentFactory xMultiComponentFactory,
      XComponentContext xComponentContext, XComponentLoader xComponentLoader, XTextDocument xTextDocument) {
    TagContext ctx = new TagContext();

    ctx.setXComponentContext(xComponentContext);
    ctx.setXComponentLoader(xComponentLoader);
    ctx.setXMultiComponentFactory(xMultiComponentFactory);
    ctx.setXTextDocument(xTextDocument);

    return ctx;
  }

  /**
   * Finds an attribute value directly in the tag.
   * 
   * @param attributeName
   *          The name of the attribute to get. eg. "solver"
   * @param tagStr
   *          The tag string to get the attribute from. eg. "\<tag:out solver=\"A:B\" format=\"#,##0.00\" /\>"
   * @return The value of the attribute. <br>
   *         e.g. If the arguments passed were "solver" and "\<tag:out solver=\"A:B\" format=\"#,##0.00\" /\>" then the
   *         function would return "A:B"
   */
  public static String getAttributeValue(String attributeName, String tagStr) {
    StringBuffer value = new StringBuffer();

    // Create a pattern with the attriubuteName as a parameter
    String pattern = new StringBuffer("\\s*").append(attributeName).append("\\s*=\\s*[")
        .append(TagObject.ATTRIBUTE_OPEN_QUOTE_CHARS).append("][^").append(TagObject.ATTRIBUTE_CLOSE_QUOTE_CHARS)
        .append("]*[").append(TagObject.ATTRIBUTE_CLOSE_QUOTE_CHARS).append("]").toString();
    Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    Matcher m = p.matcher(tagStr);
    if (m.find()) {
      // Extract the attribute
      String attributeStr = tagStr.substring(m.start(), m.end());

      // Skips the name and "=", then takes characters from after the first quote up to the next
      // quote of any kind.
      boolean startQuot = false;
      for (int i = 0; i < attributeStr.length(); i++) {
        char c = attributeStr.charAt(i);

        if (startQuot) {
          // quit at the close quote
          if (TagObject.ATTRIBUTE_CLOSE_QUOTE_CHARS.indexOf(c) >= 0) {
            break;
          }
          value.append(c);
        } else {
          // Wait for the open quote
          if (TagObject.ATTRIBUTE_OPEN_QUOTE_CHARS.indexOf(c) >= 0) {
            startQuot = true;
          }
        }
      }
    }

    return decodeSpecialChars(value.toString());
  }

  /**
   * Decode any special xml character encodings back to standard text. e.g. "&lt;" back to "<".
   * 
   * @param value
   *          The string to decode.
   * @return The decoded string.
   */
  private static String decodeSpecialChars(String value) {
    // The entity strings contain no regex metacharacters, so replaceAll matches them literally
    // here.
    value = value.replaceAll(TagObject.SPECIAL_CHAR_AMPERSAND, "&");
    value = value.replaceAll(TagObject.SPECIAL_CHAR_DOUBLE_QUOTE, "\"");
    value = value.replaceAll(TagObject.SPECIAL_CHAR_GREATER_THAN, ">");
    value = value.replaceAll(TagObject.SPECIAL_CHAR_LESS_THAN, "<");
    value = value.replaceAll(TagObject.SPECIAL_CHAR_SINGLE_QUOTE, "'");

    return value;
  }

  /**
   * Evaluates a tag that has a strategy of equal.
   * 
   * @param tag
   *          The tag to be evaluated.
   * @param data
   *          The report data.
   * @return true if the tag was satisfied or false if it wasn't.
   */
  public static boolean evaluateEqualTag(TagObject tag, Map data) {
    // Resolve the value
    String result = ResolverUtil.resolveValue(StringUtils.isBlank(tag.getParentSolver()) ? tag.getSolver()
        : tag.getParentSolver() + '.' + tag.getSolver(), data, tag.getFormat());
    // A blank resolved value matches only a blank tag value. Otherwise the result is trimmed but
    // the tag value is not, and case is ignored, e.g. " Yes" matches "yes".
    if (StringUtils.isBlank(result)) {
      if (StringUtils.isBlank(tag.getValue())) {
        return true;
      }
    } else {

      // Compare the returned value against the value in the tag
      if (result.trim().equalsIgnoreCase(tag.getValue())) {
        return true;
      }
    }

    return false;
  }

  /**
   * Evaluates a tag that has a strategy of notequal.
   * 
   * @param tag
   *          The tag to be evaluated.
   * @param data
   *          The report data.
   * @return true if the tag was satisfied or false if it wasn't.
   */
  public static boolean evaluateNotEqualTag(TagObject tag, Map data) {
    // This is the exact negation of equal, so a blank result against a blank value gives false.
    return !evaluateEqualTag(tag, data);
  }

  /**
   * Validates that the tag solver is not blank and contains only valid characters.
   * 
   * @param solverValue
   *          The solver value to validate. Can be blank.
   * @param tagType
   *          A description of the tag type we are validating. This description is used when displaying any error
   *          messages. e.g. "solver" or "equal"
   * @return An list of errors. The list is empty if there are no errors.
   */
  public static List validateSolverValue(String solverValue, String tagType) {
    List validationExceptions = new ArrayList();

    if (StringUtils.isBlank(solverValue)) {
      validationExceptions.add(new TagValidationException("err.report.tag.mandatory.attribute", new Object[] {
          TagObject.ATTRIBUTE_SOLVER, tagType }));
    }

    String lcSolverValue = solverValue.toLowerCase();

    // Checks each character separately against the lowercase set, so uppercase letters pass. Every
    // bad character adds its own error, and duplicates are reported repeatedly.
    for (int i = 0; i < lcSolverValue.length(); i++) {
      if (TagObject.SOLVER_VALID_CHARS.indexOf(lcSolverValue.charAt(i)) < 0) {
        validationExceptions.add(new TagValidationException("err.report.tag.invalid.solver.character", new Object[] {
            "" + solverValue.charAt(i), solverValue }));
      }
    }

    return validationExceptions;
  }
}
