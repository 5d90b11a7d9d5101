package com.ssm.common.report;

import com.ssm.common.util.DateUtil;
import com.ssm.common.util.NumberUtil;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Resolver Utility, used to resolver the solve, to get the data value
 */
public final class ResolverUtil {

	public static final String FIELD_ROW_NO = "_rowNo";

	public static final String FIELD_SIZE = "_size";

	private static final Log log = LogFactory.getLog(ResolverUtil.class);

	// private constructor
	private ResolverUtil() {
	}

	/**
	 * Resolve the solver value
	 * 
	 * @param solverName
	 *            Solver Name
	 * @param data
	 *            Data Map
	 * @param format
	 *            Optional Format
	 * @return Solver String value
	 */
	public static String resolveValue(String solverName, Map data, String format) {
		return resolveValue(solverName, data, format, StringUtils.EMPTY);
	}

	/**
	 * Resolve the solver value
	 * 
	 * @param solverName
	 *            Solver Name
	 * @param data
	 *            Data Map
	 * @return Solver String value
	 */
	public static String resolveValue(String solverName, Map data) {
		return resolveValue(solverName, data, StringUtils.EMPTY, StringUtils.EMPTY);
	}

	/**
	 * Resolve the solver value
	 * 
	 * @param solverName
	 *            Solver Name
	 * @param data
	 *            Data Map
	 * @param format
	 *            Optional Format
	 * @param defaultValue
	 *            Default value
	 * @return Solver String value
	 */
	public static String resolveValue(String solverName, Map data, String format, String defaultValue) {
		Object bean = getValue(solverName, data);
		log.debug(new StringBuffer(String.valueOf(solverName)).append(" = ").append(bean).toString());
		if (bean == null) {
			return defaultValue;
		}
		return formatObject(bean, format, defaultValue);
	}

	/**
	 * Get the solver value
	 * 
	 * @param solverName
	 *            Solver Name
	 * @param data
	 *            Data Map
	 * @return Solver value
	 */
	public static Object getValue(String solverName, Map data) {

		// A full-name match in the map wins first, so a key containing dots is returned as-is
		// before any path splitting.
		Object value = data.get(solverName);
		if (value != null) {
			return value;
		}

		// Path form is "a.b[2].c"; an empty or null name yields no parts and resolves to null.
		String[] solvers = StringUtils.split(solverName, '.');

		if (solvers == null || solvers.length <= 0) {
			return null;
		}

		Object bean;

		int i = 0;

		// $ is root context, so can not we property utiles to resolve
		StringBuffer rootKey = new StringBuffer();
		// Leading parts starting with "$" are joined back into one map key, e.g. "$row.$x.name"
		// looks up "$row.$x" in the map, then reads "name" from it.
		while (i < solvers.length && solvers[i].startsWith("$")) {
			rootKey.append(solvers[i++]);
			rootKey.append('.');
		}

		if (rootKey.length() > 0) {
			rootKey.deleteCharAt(rootKey.length() - 1);
		}

		bean = null;

		if (rootKey.length() > 0) {
			bean = data.get(rootKey.toString());
		} else {
			bean = data;
		}

		String name = null;

		// get array index
		while (i < solvers.length) {

			int index = -1;
			int delim = solvers[i].indexOf('[');
			int endDelim = solvers[i].indexOf(']');

			// A subscript only counts when "[" is not the first character; a non-numeric subscript
			// leaves index at -1 and the indexed part resolves like a plain property.
			if (delim > 0) {
				name = solvers[i].substring(0, delim);
				String subscript = solvers[i].substring(delim + 1, endDelim);
				try {
					index = Integer.parseInt(subscript);
				} catch (NumberFormatException e) {
					// Ignore if unable to convert
				}
			} else {
				name = solvers[i];
			}

			// "toString" is a pseudo-property that converts the current value to its string form.
			if ("toString".equals(name)) {
				if (bean != null) {
					bean = bean.toString();
				}
			} else {
				try {
					// Any property lookup failure ends resolution with null rather than throwing.
					bean = PropertyUtils.getProperty(bean, name);
				} catch (Exception e) {
					return null;
				}
			}

			if (bean == null) {
				return null;
			}

			if (index >= 0) {

				// Collections are walked in iteration order; an index past the end leaves bean as
				// the whole collection.
				if (bean instanceof Collection) {

					int count = 0;

					Iterator iter = ((Collection) bean).iterator();

					while (iter.hasNext()) {

						if (count == index) {
							bean = iter.next();
							break;
						}
						iter.next();
						count++;

					}

				} else if (bean.getClass().isArray()) {

					// Object and primitive arrays alike; an out-of-range index yields null.
					if (Array.getLength(bean) > index) {
						bean = Array.get(bean, index);
					} else {
						bean = null;
					}
				}
			}

			i++;

		}

		return bean;

	}

	/**
	 * Format the object value to string
	 * 
	 * @param object
	 *            Object to format
	 * @param format
	 *            Format string
	 * @return Resultant String
	 */
	private static String formatObject(Object object, String format, String defaultValue) {
		if (object == null) {
			return defaultValue;
		}
		String str = null;

		// Strings pass through unformatted; dates use SimpleDateFormat and numbers DecimalFormat
		// when a format is given, else the shared utilities.
		if (object instanceof String) {
			str = (String) object;
		} else if (object instanceof Date) {
			if (StringUtils.isNotBlank(format)) {
				SimpleDateFormat df = new SimpleDateFormat(format);
				str = df.format((Date) object);
			} else {
				str = DateUtil.toString((Date) object);
			}
		} else if (object instanceof Number) {
			if (StringUtils.isNotBlank(format)) {
				DecimalFormat df = new DecimalFormat(format);
				str = df.format(object);
			} else {
				str = NumberUtil.convertToString(object);
			}
		} else if (object instanceof String) {
			str = (String) object;
		} else {
			str = String.valueOf(object);
		}

		// A blank result is replaced by the default value, so whitespace-only values never reach
		// the caller.
		if (StringUtils.isBlank(str)) {
			return defaultValue;
		}

		return str;
	}

	/**
	 * Get the number of elements the solver resolves to
	 * 
	 * @param solverName
	 *            Solver Name
	 * @param parentSolver
	 *            Optional parent solver, prefixed to the solver name
	 * @param data
	 *            Data Map
	 * @return 0 if no value, the length of an array or collection, otherwise 1
	 */
	public static int getSize(String solverName, String parentSolver, Map data) {
		// A parent solver is prefixed, e.g. "items" under parent "order" resolves "order.items".
		if (StringUtils.isNotBlank(parentSolver)) {
			solverName = new StringBuffer(parentSolver).append('.').append(solverName).toString();
		}

		Object value = getValue(solverName, data);

		if (value == null) {
			return 0;
		}

		// Arrays and collections report their element count, null gives 0, any other value counts
		// as 1.
		if (value.getClass().isArray()) {
			return Array.getLength(value);
		} else if (value instanceof Collection) {
			Collection collection = (Collection) value;
			return collection.size();
		} else {
			return 1;
		}

	}

}
