/*
 * Checks how ExceptionHandler flattens a BocException and its added exceptions into a list and
 * maps exceptions to error codes. Also checks how MltMsgException chooses a localized message.
 */
package com.ssm.common.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ExceptionHandlerTest {

    @Test
    public void turnsExceptionsIntoCodedBocExceptions() {
        BocException top = new BocException("err.top");
        top.addException(new BocException(new NumberFormatException("x")));
        top.addException(new MltMsgException("Bad"));
        // The list starts with the top exception and then holds the added ones in order. A
        // BocException that wraps a plain exception gets "err." plus the wrapped class name as its
        // code. A MltMsgException's code is its text argument.
        List list = ExceptionHandler.toBocException(top);
        assertEquals(3, list.size());
        assertSame(top, list.get(0));
        assertEquals("err.java.lang.NumberFormatException", ((BocException) list.get(1)).getErrCode());
        assertEquals("Bad", ((BocException) list.get(2)).getErrCode());
        assertEquals("err.dao", ExceptionHandler.toErrorCode(new DaoException(new RuntimeException())));
        assertEquals("err.unknown", ExceptionHandler.toErrorCode(new Exception()));
        assertEquals("java.lang.Exception: boom", ExceptionHandler.getStackTrace(new Exception("boom"))[0]);

        HashMap descs = new HashMap();
        descs.put("zh", "Huai");
        // The "zh" entry serves locale "zh_CN" by its language part. With no "en" entry, the error
        // code "Bad" comes back.
        assertEquals("Huai", new MltMsgException("Bad", descs, null).getErrMsg("zh_CN"));
        assertEquals("Bad", new MltMsgException("Bad", descs, null).getErrMsg("en"));
        Message message = new Message("msg.saved");
        message.addMessage(new Warning("warn.late", "x"));
        message.addException(new DaoException());
        // After one added message and one added exception, getMessages holds two entries.
        assertEquals(2, message.getMessages().size());
    }
}
