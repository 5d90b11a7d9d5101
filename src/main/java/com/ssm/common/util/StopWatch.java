/*
 * Times code sections through one static start time shared by every caller: start records the
 * current milliseconds, showElapse logs the seconds elapsed since then at debug level, and stop
 * resets the mark to zero.
 */
package com.ssm.common.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 屬於時間輔助class, 可用於判斷效能或是除錯用
 *
 */
public final class StopWatch {

    /** 精準度:秒，可用於倍數計算 */
    protected static final int MILI = 1000;

    /** 紀錄開始的時間 */
    public static long start = 0;

    /** Log for debug */
    protected static Log log = LogFactory.getLog(StopWatch.class);

    /**
     * Constructor.
     */
    private StopWatch() {
        super();
    }

    /**
     * 計時的起點
     */
    public static void start() {
        start = System.currentTimeMillis();
    }

    /**
     * 計時的起點
     *
     * @param msg 開始描述字串
     */
    public static void start(String msg) {
        start = System.currentTimeMillis();
        log.debug(msg);
    }

    /**
     * 顯示從起點的間隔時間
     *
     * @param msg 結束描述字串
     */
    public static void showElapse(String msg) {

        final long now = System.currentTimeMillis();

        // Dividing by MILI turns milliseconds into seconds, so 2500 ms logs 2.5; with start still
        // zero, the result counts from the epoch.
        final double elapse = ((double) (now - start) / MILI);
        log.debug(elapse + "\t\t" + msg);
    }

    /**
     * 結束計時
     */
    public static void stop() {
        start = 0;
    }

}
