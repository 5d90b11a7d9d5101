/*
 * Static helpers that turn any Exception into application error codes. A table from class name to
 * message key, filled once in the static initializer, covers common JDK, Spring and Hibernate,
 * javax.comm and servlet exceptions. toErrorCode first checks DaoException,
 * ReportGenerationException and FinalRatingSetupException, then the table, and finally falls back
 * to err.unknown. toBocException walks a BocException tree into a flat list of coded exceptions,
 * logging and wrapping any other exception it meets. getStackTrace renders a trace as an array of
 * lines.
 */
package com.ssm.common.exception;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ExceptionHandler
{
    private static Log log = LogFactory.getLog(ExceptionHandler.class);

    /**
     * One shared HashMap; getExceptionMap returns this same instance, so a put by a caller changes
     * the result of every later toErrorCode.
     */
    private static Map exceptionMap = null;

    static
    {
        // Keys are fully qualified names as returned by getClass().getName(), and lookup is exact.
        // For example, a java.lang.NumberFormatException maps to
        // err.java.lang.NumberFormatException, while a class not listed here falls through to
        // err.unknown even if its superclass is listed.
        exceptionMap = new HashMap();
        exceptionMap.put("java.lang.NullPointerException", "err.java.lang.NullPointerException");
        exceptionMap.put("java.lang.NumberFormatException", "err.java.lang.NumberFormatException");
        exceptionMap.put("java.lang.ArrayIndexOutOfBoundsException",
                "err.java.lang.ArrayIndexOutOfBoundsException");
        exceptionMap.put("java.lang.OutOfMemoryError", "err.java.lang.OutOfMemoryError");
        exceptionMap.put("java.lang.NegativeArraySizeException",
                "err.java.lang.NegativeArraySizeException");
        // spring
        exceptionMap
                .put(
                        "org.springframework.orm.hibernate3.HibernateObjectRetrievalFailureException",
                        "err.org.springframework.orm.hibernate3.HibernateObjectRetrievalFailureException");
        exceptionMap.put("org.springframework.orm.hibernate3.HibernateJdbcException",
                "err.org.springframework.orm.hibernate3.HibernateJdbcException");
        exceptionMap.put("org.springframework.orm.hibernate3.HibernateSystemException",
                "err.org.springframework.orm.hibernate3.HibernateSystemException");
        exceptionMap
                .put(
                        "org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException",
                        "err.org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException");
        exceptionMap.put("org.springframework.orm.hibernate3.HibernateQueryException",
                "err.org.springframework.orm.hibernate3.HibernateQueryException");
        exceptionMap
                .put(
                        "org.springframework.dao.InvalidDataAccessApiUsageException",
                        "err.org.springframework.dao.InvalidDataAccessApiUsageException");
        exceptionMap
                .put(
                        "org.springframework.transaction.CannotCreateTransactionException",
                        "err.org.springframework.transaction.CannotCreateTransactionException");
        exceptionMap.put("org.springframework.dao.DataIntegrityViolationException",
                "err.org.springframework.dao.DataIntegrityViolationException");
        exceptionMap
                .put(
                        "org.springframework.transaction.CannotCreateTransactionException",
                        "err.org.springframework.transaction.CannotCreateTransactionException");
        exceptionMap.put("org.springframework.dao.DataIntegrityViolationException",
                "err.org.springframework.dao.DataIntegrityViolationException");
        exceptionMap.put("java.lang.reflect.InvocationTargetException",
                "err.java.lang.reflect.InvocationTargetException");
        exceptionMap.put("java.lang.IndexOutOfBoundsException",
                "err.java.lang.IndexOutOfBoundsException");
        exceptionMap.put("java.lang.ArithmeticException", "err.java.lang.ArithmeticException");
        exceptionMap.put("java.lang.ClassNotFoundException", "err.java.lang.ClassNotFoundException");
        exceptionMap.put("java.lang.ClassCastException", "err.java.lang.ClassCastException");
        exceptionMap.put("java.lang.IllegalAccessException", "err.java.lang.IllegalAccessException");
        exceptionMap.put("java.lang.IllegalArgumentException","err.java.lang.IllegalArgumentException");
        exceptionMap.put("java.text.ParseException", "err.java.text.ParseException");
        exceptionMap.put("java.lang.NoClassDefFoundError", "err.java.lang.NoClassDefFoundError");
        exceptionMap.put("javax.comm.NoSuchPortException", "err.javax.comm.NoSuchPortException");
        exceptionMap.put("javax.comm.PortInUseException", "err.javax.comm.PortInUseException");
        exceptionMap.put("javax.comm.UnsupportedCommOperationException",
                "err.javax.comm.UnsupportedCommOperationException");
        exceptionMap.put("javax.servlet.ServletException", "err.javax.servlet.ServletException");

    }

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private ExceptionHandler()
    {

    }

    public static String toErrorCode(Exception ex)
    {
        // The order matters because these types are checked before the name table. A DaoException
        // supplies its own code, and the two BocException subtypes return getMessage. For their
        // code constructors that message is the code string. For their Exception-only
        // constructors, Throwable sets the message to the cause's toString, and that text becomes
        // the code.
        if (ex instanceof DaoException)
        {
            // get the error code from exception
            return ((DaoException) ex).getCode();
        }
        else if (ex instanceof ReportGenerationException)
        {
            return ex.getMessage();
        }
        else if (ex instanceof FinalRatingSetupException)
        {
            return ex.getMessage();
        }

        // Only the exact runtime class is looked up; no superclass is tried.
        String s = (String) exceptionMap.get(ex.getClass().getName());
        if (s != null)
        {

            return s;
        }

        return "err.unknown";
    }

    /**
     * Return a list of BocException nested from this exception
     */
    public static List toBocException(Exception ex)
    {
        List list = new ArrayList();

        if (ex instanceof BocException)
        {
            BocException be = (BocException) ex;
            // A coded BocException is added as is; otherwise the wrapped cause is converted
            // recursively, so the underlying exception supplies its own code.
            if (be.isUserException())
                list.add(be);
            else
            {
                List l = toBocException(be.getWrappedException());
                list.addAll(l);
            }

            // Children are appended after the parent's own entries. For example, a coded exception
            // with two coded children yields a list of three: parent, child one, child two.
            if (be.isNested())
            {
                BocException[] nestedException = be.getException();
                for (int i = 0; i < nestedException.length; i++)
                {
                    List l = toBocException(nestedException[i]);
                    list.addAll(l);
                }
                return list;
            }
        }
        else
        {
            // The stack trace is logged before wrapping. A NumberFormatException, for example,
            // becomes a BocException with errCode err.java.lang.NumberFormatException, so the
            // wrapper counts as a user exception.
            log.error("system error found", ex);
            BocException be = new BocException(ex, toErrorCode(ex));
            list.add(be);
        }

        return list;
    }

    /**
     * Return the map that defines error code mapping of Exception Class.
     */
    public static Map getExceptionMap()
    {
        return exceptionMap;
    }

    /**
     * Return a stack trace of an exception as array of strings.
     */
    public static String[] getStackTrace(Exception ex)
    {
        try
        {
            StringWriter sw = new StringWriter();
            // Autoflush is on, so the printed trace reaches the StringWriter before toString reads
            // it.
            PrintWriter pw = new PrintWriter(sw, true);
            ex.printStackTrace(pw);
            String s = sw.toString();
            pw.close();
            sw.close();
            // printStackTrace ends each line with the system line separator, so splitting on it
            // yields one array element per trace line.
            String[] tokens = s.split(System.getProperty("line.separator"));
            return tokens;
        }
        catch (IOException e)
        {
            // The catch is needed because StringWriter.close declares IOException; on that path
            // the caller receives null instead of lines.
            return null;
        }
    }
    
}
