package com.ssm.common.wordml.tag;

import com.ssm.common.report.ResolverUtil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * looks for tags of the form:
 * <tag:<small>tagname</small>
 *   [attribute_name]="[attribute_value]"/>
 * Tag attribute names are case insensitive.
 * 
 *
 */
public class TagUtil {
	
	/**
	 * create a tag object from text such as '<tag:out solver="thingX"/>'
	 * @param tagStr text containing a tag.
	 */
	public static TagObject makeTagObject(String tagStr) {
		// Returns null when the text is blank or its tag type has no letters; otherwise returns a
		// TagObject, falling back to a plain TagObject for unknown types.
		TagObject tag = null;
		String typeStr = null;
		if (StringUtils.isNotBlank(tagStr)) {
			// locate tag type string
			int start = tagStr.indexOf(TagObject.TAG_KEY);
			int end = -1;
			if (start >= 0) {
				start += TagObject.TAG_KEY.length();
				end = tagStr.indexOf(" ", start);
				if (end < 0) {
					end = tagStr.length();
				}
				if (end > start) {
					typeStr = tagStr.substring(start, end);
					// The type ends at the first space, or at "/" or ">" when there are no
					// attributes, so '<tag:out/>' gives "out". A "/" or ">" at index 0 is kept
					// because only end > 0 cuts.
					end = typeStr.indexOf("/");
					if (end > 0) {
						typeStr = typeStr.substring(0, end);
					}
					end = typeStr.indexOf(">");
					if (end > 0) {
						typeStr = typeStr.substring(0, end);
					}
					typeStr = typeStr.trim();
				}
			}

			// "iterate2" splits into type "iterate" and tag number 2, so numbered tags map to the
			// same class as unnumbered ones.
			String[] split = splitTypeStr(typeStr);
			String type = split[0];

			// instantiate a tag object of the correct type.
			if (StringUtils.isNotBlank(type)) {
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
				} else if (type.equals(TagObject.TYPE_IS_BLANK)) {
					tag = new IsBlankTag();
				} else if (type.equals(TagObject.TYPE_IS_NOT_BLANK)) {
					tag = new IsNotBlankTag();
				} else {
					tag = new TagObject();
				}

				tag.setType(type);
				if (StringUtils.isNotBlank(split[1])) {
					// A digit run too long for an int makes parseInt throw NumberFormatException.
					int tagNo = Integer.parseInt(split[1]);
					tag.setTagNo(tagNo);
				}

				tag.setSolver(TagUtil.getAttributeValue(TagObject.ATTRIBUTE_SOLVER, tagStr));
				tag.setFormat(TagUtil.getAttributeValue(TagObject.ATTRIBUTE_FORMAT, tagStr));
				tag.setValue(TagUtil.getAttributeValue(TagObject.ATTRIBUTE_VALUE, tagStr));
				tag.setDefaultValue(TagUtil.getAttributeValue(TagObject.ATTRIBUTE_DEFAULT, tagStr));
				tag.setCodeType(TagUtil.getAttributeValue(TagObject.ATTRIBUTE_CODE_TYPE, tagStr));
				tag.setParentSolver(TagUtil.getAttributeValue(TagObject.ATTRIBUTE_PARENT, tagStr));

				// A closing tag is detected only when the text starts with it, while attributes
				// are searched anywhere in the text.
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
	 * splits a tag type string into its letters and its digits (the tag number).
	 */
	private static String[] splitTypeStr(String typeStr) {
		StringBuffer type = new StringBuffer();
		StringBuffer tagNo = new StringBuffer();
		if (typeStr != null) {
			// Digits are collected wherever they occur, so "a1b2" gives type "ab" and number "12".
			for (int i = 0; i < typeStr.length(); i++) {
				if (Character.isDigit(typeStr.charAt(i))) {
					tagNo.append(typeStr.charAt(i));
				} else {
					type.append(typeStr.charAt(i));
				}
			}
		}
		return new String[]{type.toString(), tagNo.toString()};
	}

	/**
	 * @param attributeName tag attribute to get value for (case insensitive)
	 * @param tagStr text containing a tag
	 * @return attribute value or empty string
	 */
	public static String getAttributeValue(String attributeName, String tagStr) {
		StringBuffer value = new StringBuffer();
		// Straight and typographic quotes are all accepted, and the opening and closing quote need
		// not be the same character, so a value cannot contain any of them.
		String pattern = new StringBuffer("\\s*").append(attributeName).append("\\s*=\\s*[").
				append(TagObject.ATTRIBUTE_OPEN_QUOTE_CHARS).append("][^").append(TagObject.ATTRIBUTE_CLOSE_QUOTE_CHARS).append("]*[").
				append(TagObject.ATTRIBUTE_CLOSE_QUOTE_CHARS).append("]").toString();
		// Attribute names match case-insensitively, including non-ASCII letters.
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);
		Matcher m = p.matcher(tagStr);
		// Only the first match is used, and an absent or unquoted attribute yields an empty
		// string, never null.
		if (m.find()) {
			String attributeStr = tagStr.substring(m.start(), m.end());
			boolean startQuot = false;
			for (int i = 0; i < attributeStr.length(); i++) {
				char c = attributeStr.charAt(i);
				if (startQuot) {
					// look for matching end quote
					if (TagObject.ATTRIBUTE_CLOSE_QUOTE_CHARS.indexOf(c) >= 0) {
						break;
					} else {
						value.append(c);
					}
				} else {
					if (TagObject.ATTRIBUTE_OPEN_QUOTE_CHARS.indexOf(c) >= 0) {
						// ignore first quote
						startQuot = true;
					}
				}
			}
		}
		return value.toString();
	}

	/**
	 * @param tag to get next parent solver for.
	 * @param index iteration index for tag.
	 * @return parent solver to use for tag if tag was being iterated over at given index. 
	 */
	public static String getParentSolver(TagObject tag, int index) {
		String[] parentSolvers = StringUtils.split(tag.getParentSolver(),'.');
		String[] iterParentSolvers = StringUtils.split(tag.getParentSolver(),'.');
		if (iterParentSolvers != null) {
			if (parentSolvers == null || parentSolvers.length <= iterParentSolvers.length) {
				parentSolvers = new String[iterParentSolvers.length + 1];
				System.arraycopy(iterParentSolvers, 0, parentSolvers, 0, iterParentSolvers.length);
				parentSolvers[parentSolvers.length -1] = new StringBuffer(String.valueOf(tag.getSolver())).
						append("[").append(index).append("]").toString();
			}
		} else {
			parentSolvers = null;
		}
		return StringUtils.join(parentSolvers,'.');
	}

	/**
	 * test tag of type: 'equal' against data
	 * @param tag tag information
	 * @param data data for tag to run against.
	 */
	@SuppressWarnings("unchecked")
	public static boolean evaluateEqualTag(TagObject tag, Map data) {
		String solverPath = tag.getParentSolver();
		if (StringUtils.isNotBlank(solverPath)) {
			solverPath = new StringBuffer(String.valueOf(solverPath)).
					append('.').append(tag.getSolver()).toString();
		} else {
			solverPath = tag.getSolver();
		}
		String resolved = ResolverUtil.resolveValue(solverPath, data, tag.getFormat());
		String expected = tag.getValue();
		// A value starting with "$" or "_" is a path resolved against the data, relative to the
		// parent solver, rather than a literal.
		if (tag.getValue().startsWith("$") || tag.getValue().startsWith("_")) {
			String valuePath = tag.getParentSolver();
			if (StringUtils.isNotBlank(valuePath)) {
				valuePath = new StringBuffer(String.valueOf(valuePath)).
						append('.').append(tag.getValue()).toString();
			} else {
				valuePath = tag.getValue();
			}
			expected = ResolverUtil.resolveValue(valuePath, data, tag.getFormat());
		}
		// Blank matches blank. Otherwise the resolved side is trimmed and compared ignoring case,
		// but the expected side is not trimmed.
		if (StringUtils.isBlank(resolved)) {
			if (StringUtils.isBlank(expected)) {
				return true;
			}
		} else {
			// A resolved value that is not blank never equals a null expected value, because
			// equalsIgnoreCase returns false for null.
			if (resolved.trim().equalsIgnoreCase(expected)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * test tag of type: 'isBlank' against data
	 * @param tag tag information
	 * @param data data for tag to run against.
	 */
	@SuppressWarnings("unchecked")
	public static boolean evaluateIsBlankTag(TagObject tag, Map data) {
		String solverPath = tag.getParentSolver();
		if (StringUtils.isNotBlank(solverPath)) {
			solverPath = new StringBuffer(String.valueOf(solverPath)).
					append('.').append(tag.getSolver()).toString();
		} else {
			solverPath = tag.getSolver();
		}
		// Null, empty arrays, empty collections and blank strings all count as blank.
		Object value = ResolverUtil.getValue(solverPath, data);
		if (value == null) {
			return true;
		} else if (value.getClass().isArray()) {
			if (Array.getLength(value) <= 0) {
				return true;
			} else {
				return false;
			}
		} else if (value instanceof Collection) {
			Collection collection = (Collection)value;
			return collection.isEmpty();
		} else {
			return StringUtils.isBlank(value.toString());
		}
	}

}
