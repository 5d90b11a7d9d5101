package com.ssm.common.util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * This is a utility class that is used to format the message retrieved from the
 * ResourceBundle object. For example, "patientname = {p}" will be return to
 * "Patient Name = SLV" if the message passed to this object is "patientname =
 * {0}" and {0} has been inserted with {p}. Moreover, if the message passed to
 * this class is "patientname = {p}" without any argument passed in. Then, the
 * message "patientname = {p}" will be return.
 * 
 * 
 */
public final class MessageFormatter {

    /**
     * Avoid creating any instance of this object.
     */
    private MessageFormatter() {
    }

    /**
     * This method helps to format the message passed as a first argument.
     * 
     * @param message
     *            The message which follows the java MessageFormat
     *            specification.
     * @param args
     *            The given arguments.
     * @return The formatted message or the message passed by <i>message</i> if
     *         <i>args</i> is empty.
     */
    public static String format(String message, Object[] args) {

        // A message that is empty or whitespace only, or a null args array, is returned unchanged.
        // A null message throws NullPointerException.
        if (message.trim().length() == 0 || args == null) {
            return message;
        }

        MessageFormat msgFormat = new MessageFormat(message);

        return msgFormat.format(args);
    }

    /**
     * This method helps to format the message passed as a first argument. This
     * method can be used to format a message that contains {name} syntax.
     * 
     * @param message
     *            The pattern which follows the java MessageFormat
     *            specification. {name} structures should be included in message
     * @param args
     *            Map in which values should contain replacing strings
     * @return The formatted message or the message passed by <i>message</i> if
     *         <i>args</i> is empty.
     */
    public static String format(String message, Map args) {

        if (message.trim().length() == 0 || args == null) {
            return message;
        }

        // This matches each {...} group. Nested braces are not supported.
        Pattern p = Pattern.compile("[{]([^}])*[}]");
        Matcher m = p.matcher(message);

        List values = new ArrayList();
        int i = 0;
        while (m.find()) {
            String found = m.group(0);
            String propertyName = "";
            // In "{name,number}" only the text before the comma is the key, so format styles
            // survive the renaming.
            if (found.indexOf(",") > 0) {
                propertyName = found.substring(1, found.indexOf(","));
            } else {
                propertyName = found.substring(1, found.length() - 1);
            }
            Object replacement = args.get(propertyName.trim());
            values.add(i, replacement);
            // The name is swapped for its positional index, e.g. "{amount,number}" becomes
            // "{0,number}", which MessageFormat can then take. A key missing from the map adds a
            // null value.
            String newFound = StringUtils.replaceOnce(found, propertyName.trim(), String.valueOf(i));
            // Every later copy of the same placeholder is rewritten as well, yet the index still
            // goes up for each match that is found.
            message = StringUtils.replace(message, found, newFound);
            i++;
        }

        return format(message, values.toArray(new Object[0]));
    }

    /**
     * Return all property names for replacable values.
     * 
     * @param message
     *            pattern which follows the java MessageFormat specification.
     *            {name} structures should be included in message
     * @return an array of property names that should be given as Map keys for
     *         format method
     */
    public static String[] getPropertyNames(String message) {
        if (message.trim().length() == 0) {
            return new String[0];
        }

        Pattern p = Pattern.compile("[{]([^}])*[}]");
        Matcher m = p.matcher(message);

        List values = new ArrayList();

        while (m.find()) {
            String found = m.group(0);
            String propertyName = "";
            if (found.indexOf(",") > 0) {
                propertyName = found.substring(1, found.indexOf(","));
            } else {
                propertyName = found.substring(1, found.length() - 1);
            }

            // Blank names such as "{}" or "{ ,number}" are left out of the result.
            if (StringUtils.isNotBlank(propertyName)) {
                values.add(propertyName.trim());
            }
        }

        return (String[]) values.toArray(new String[values.size()]);

    }

}
