package com.ssm.common.util;

import com.ssm.common.sec.UserEnvironment;
import com.ssm.common.sec.UserEnvironmentHelper;
import com.ssm.common.spring.GlobalResourceBundleMessageSourceFactory;

import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

/**
 * <p><code>MessageUtil</code> is used to retrieve a message from config
 * resource bundle using the specified locale.</p>
 *
 */
public final class MessageUtil {

    private static MessageUtil theInstance = null;

    private static HashMap messageMap = new HashMap();


    private MessageUtil() {
    }


    /**
     * Retrieve a message from the locale and resource bundle.
     *
     * @param locale
     *            Locale
     * @param key
     *            key
     * @return <code>String</code> object
     */
    public static String getMessage(Locale locale,String key) {

        return getMessage(locale,key,null);

    }

    /**
     * getMessage
     * @param locale Locale
     * @param key String
     * @return String
     */
    public static String getMessage(String locale,String key) {
        return getMessage(StringUtils.parseLocaleString(locale),key);
    }


    /**
     * Get the message depending on the input locale. If the message cannot
     * be retrieved, the key itself is returned.
     *
     * @param locale
     * @return <code>String</code> object
     *
     *
     */
    public static String getMessage(Locale locale, String key, Object[] args) {

        try {
            return GlobalResourceBundleMessageSourceFactory.getGlobalResourceBundleMessageSource()
                    .getMessage(key,args, locale);
        } catch (Exception e) {
            // Any failure, including a missing key or a missing message source, gives back the key
            // itself and never null.
            return key;
        }

    }

    /**
     * getMessage.
     * @param locale String
     * @param key String
     * @param args Object[]
     * @return String
     */
    public static String getMessage(String locale, String key, Object[] args) {
        return getMessage(StringUtils.parseLocaleString(locale),key,args);
    }

    /**
     * Get the locale from http session and retrieve the message
     * from the resource bundle.
     *
     * @param request
     * @param key
     * @return <code>String</code> object
     *
     *
     */
    public static String getMessageByUserLocale(HttpServletRequest request, String key) {

        // The locale comes from the session attribute that Struts uses. getSession creates a
        // session when there is none.
        return getMessage((Locale) request.getSession().
                          getAttribute("org.apache.struts.action.LOCALE"), key);
    }


    /**
     * Get a message based on the staff locale.
     *
     * @param key
     * @return <code>String</code> object
     */
    public static String getMessageByStaffLocale(String key) {

        UserEnvironment userenvironment = UserEnvironmentHelper.getUserenvironment();
        
        Locale locale = (Locale) userenvironment.
             getAttribute(Locale.class.getName());

        return getMessage(locale,key);
    }


    /**
     * Check whether the resouce bundle for the locale contains the given key.
     *
     * @param locale
     * @param key
     * @return if locale or key is not present then return false else return true
     */
    public static boolean isMessagePresent(Locale locale, String key) {

        String message = getMessage(locale,key);

        // A lookup failure gives back the key itself.
        if (message == null || message.equals(key)) {

            return false;

        } else {

            // Messages wrapped in "???" are treated as the marker for a missing key.
            if (message.startsWith("???") && message.endsWith("???")) {
                return false;
            }
            
        }

        return true;
    }

    /**
     * isMessagePresent.
     * @param locale String
     * @param key String
     * @return boolean
     */
    public static boolean isMessagePresent(String locale, String key) {
        return isMessagePresent(StringUtils.parseLocaleString(locale),key);
    }


}
