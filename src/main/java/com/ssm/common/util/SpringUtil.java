package com.ssm.common.util;

import com.ssm.common.exception.BocException;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

import org.apache.commons.validator.Arg;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.ValidatorAction;
import org.springframework.context.MessageSource;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 針對SPRING的物件
 *
 */
public final class SpringUtil {

    private SpringUtil() {
    }

    /**
     * 取得SPRING的物件
     *
     * @param beanName
     * @param pageContext
     * @return
     * @throws BocException
     */
    public static Object getBean(String beanName, PageContext pageContext) throws BocException {

        Object obj = null;

        // Throws IllegalStateException when no root web application context is registered in the
        // servlet context.
        WebApplicationContext applicationContext = getWebApplicationContext(pageContext);

        // Spring's getBean throws when no bean has this name, so the null check below only catches
        // a bean that resolves to null.
        obj = applicationContext.getBean(beanName);

        if (obj == null) {
            throw new BocException("err.spring.name.not.found", beanName);
        }

        return obj;
    }

    /**
     * 取得SPRING的物件
     *
     * @param beanName
     * @param servletContext
     * @return
     * @throws BocException
     */
    public static Object getBean(String beanName, ServletContext servletContext) throws BocException {

        Object obj = null;

        // Fails with IllegalStateException instead of returning null when the root context has not
        // been started.
        WebApplicationContext applicationContext = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);

        obj = applicationContext.getBean(beanName);

        if (obj == null) {
            throw new BocException("err.spring.name.not.found", beanName);
        }

        return obj;
    }

    /**
     * 取得Web spring application object.
     *
     * @param pageContext
     * @return
     */
    public static WebApplicationContext getWebApplicationContext(PageContext pageContext) {
        return WebApplicationContextUtils.getRequiredWebApplicationContext(pageContext.getServletContext());
    }

    /**
     * Get a message based on the locale and the key.
     *
     * @param messageSource
     * @param locale
     * @param va
     * @param field
     * @return
     */
    public static String getMessage(MessageSource messageSource, Locale locale, ValidatorAction va, Field field) {
        // Arguments are resolved before the message, so resource args appear already translated in
        // the final text.
        String[] args = getArgs(va.getName(), messageSource, locale, field);
        // A message key set on the field for this validator wins over the validator's own default
        // key.
        String msg = field.getMsg(va.getName()) != null ? field.getMsg(va.getName()) : va.getMsg();
        return messageSource.getMessage(msg, args, locale);
    }

    /**
     * Get a message based on the locale and the key.
     *
     * @param messageSource
     * @param locale
     * @param key
     * @return
     */
    public static String getMessage(MessageSource messageSource, Locale locale, String key) {
        String message = null;

        // With no message source the result is "" rather than the key.
        if (messageSource != null) {
            try {
                // Any lookup failure, usually a missing key, falls back to the raw key so callers
                // still get readable text.
                message = messageSource.getMessage(key, null, locale);
            } catch (Exception e) {
                // Key not found.
                message = key;
            }
        }

        return message == null ? "" : message;
    }

    /**
     * Get the args, if any, for a given key.
     *
     * @param actionName The action key.
     * @param messageSource The Spring message source.
     * @param locale The current active locale.
     * @param field The field holding the key.
     * @return An array of arguments To fill-in if a message is using them.
     */
    public static String[] getArgs(String actionName, MessageSource messageSource, Locale locale, Field field) {

        // Always four slots, matching the four positions read below; unset positions stay null in
        // the returned array.
        String[] argMessages = new String[4];
        Arg[] args = { field.getArg(actionName, 0), field.getArg(actionName, 1), field.getArg(actionName, 2), field.getArg(actionName, 3) };

        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                // Resource args are looked up as message keys; other args are used as literal
                // text.
                if (args[i].isResource()) {
                    argMessages[i] = getMessage(messageSource, locale, args[i].getKey());
                } else {
                    argMessages[i] = args[i].getKey();
                }
            }
        }

        return argMessages;
    }

}
