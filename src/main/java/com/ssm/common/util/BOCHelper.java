package com.ssm.common.util;

import com.ssm.common.db.SearchCriteria;

import java.math.BigDecimal;

/**
 * Helper methods to remove data check related if-else statements
 * . <c> BOCHelper </c> contains various methods for checking NULL, empty,
 * comparison checking & data validation for condition checks based upon
 * buckets (array of objects)
 */
public final class BOCHelper {
    private static final String BLANK = "";

    private BOCHelper() {
    }

    /**
     * To check atleast one ( if full is false ) value/s in the buckets is
     * comparison failed with current value.
     *
     * @param list  List of buckets to validate
     * @param value value to perform comparison
     * @param full  checks comparison with all the values
     * @return true if comparison success & false if comparison fails
     */

    public static boolean compareValueCheck(boolean[] list, boolean value,
                                            boolean full) {
        // Counts the entries that differ from value; the result is decided from this count after
        // the loop.
        int found = 0;
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (value != list[i]) {
                    found++;
                }
            }
        }

        // A null or empty list leaves found at 0, so the result is false whether full is set or
        // not.
        if ((found > 0)) {
            if (!full) {
                return true;
            } else {
                // With full set, every entry must differ; for {true, false} and value true, found
                // is 1 of 2 and the result is false.
                if (found == list.length) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * To check atleast one ( if full is false ) value/s in the buckets is
     * less or greater ( depending on operand ) than current value.
     *
     * @param list     List of buckets to validate
     * @param value    value to perform comparison
     * @param operand  TRUE = < , FALSE = > ( value <> list[loop] )
     * @param equality TRUE = consider the terminal condion , FALSE = don't
     * @param full     checks comparison with all the values
     * @return true if comparison success & false if comparison fails
     */
    public static boolean compareValueCheck(double[] list, double value,
                                            boolean operand, boolean equality, boolean full) {
        // Counts entries that pass the chosen comparison, so operand picks the direction and
        // equality picks strict or inclusive.
        int found = 0;

        if (list != null && list.length > 0) {
            for (int c = 0; c < list.length; c++) {
                if (operand) {
                    if (equality) {
                        // operand true counts entries above value; for {1, 5} and value 3 this
                        // counts only 5.
                        if (value <= list[c]) {
                            found++;
                        }
                    } else {
                        if (value < list[c]) {
                            found++;
                        }
                    }
                } else {
                    if (equality) {
                        if (value >= list[c]) {
                            found++;
                        }
                    } else {
                        if (value > list[c]) {
                            found++;
                        }
                    }
                }
            }
        }

        // Same rule as the boolean variant: any match is enough unless full is set, which needs
        // every entry to match; null or empty gives false.
        if ((found > 0)) {
            if (!full) {
                return true;
            } else {
                if (found == list.length) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * To check atleast one ( if full is false ) value/s in the buckets is blank
     * ( null or empty ).
     *
     * @param list buckets to validate
     * @param full checks comparison with all the values
     * @return true if comparison success & false if comparison fails
     */
    public static boolean nullEmptyCheck(Object[] list, boolean full) {
        // Counts entries that are null, or strings equal to the empty string; other objects are
        // never counted as blank.
        int found = 0;
        if (list != null && list.length > 0) {
            for (int c = 0; c < list.length; c++) {
                // A null entry is never an instance of String, so nulls are counted only by the
                // second branch.
                if ((list[c] instanceof String)
                        && ((list[c] == null) || BLANK.equals(list[c]))) {
                    found++;
                } else if (!(list[c] instanceof String) && (list[c] == null)) {
                    found++;
                }
            }
        }

        // With full set, all entries must be blank; a null or empty array gives false either way.
        if ((found > 0)) {
            if (!full) {
                return true;
            } else {
                if (found == list.length) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * To check if the string is null or empty.
     *
     * @param s data to validate
     * @return true if NULL & false if fails
     */
    public static boolean nullEmptyCheck(String s) {
        // A string of only spaces is not treated as empty here.
        if ((s == null) || BLANK.equals(s)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * To check if the Long is null.
     *
     * @param l data to validate
     * @return true if NULL & false if fails
     */
    public static boolean nullEmptyCheck(Long l) {
        if (l == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * To check if the BigDecimal is null or 0.0d.
     *
     * @param bd data to validate
     * @return true if NULL or 0.0d & false if fails
     */
    public static boolean nullZeroCheck(BigDecimal bd) {
        // todo fix for decimal places, say if we want to check = 0.1, then?
        if ((bd == null) || (bd.doubleValue() == 0.0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * To check whether atleast one ( if full is false ) value/s in the buckets is
     * less or greater ( depending on operand ) than current value.
     *
     * @param list     list of buckets to validate
     * @param value    value to perform comparison
     * @param operand  TRUE = < , FALSE = > ( value <> list[loop] )
     * @param equality TRUE = consider the terminal condion , FALSE = don't
     * @param full     checks comparison with all the values
     * @return true if comparison success & false if comparison fails
     */
    public static boolean compareValueCheck(int[] list, int value,
                                            boolean operand, boolean equality, boolean full) {
        // Widens the ints to doubles and reuses the double comparison; a null list throws here
        // instead of returning false.
        double[] d = new double[list.length];
        for (int i = 0; i < list.length; i++) {
            d[i] = list[i];
        }

        return compareValueCheck(d, value, operand, equality, full);
    }

    /**
     * Performs empty check on SearchCriteria
     *
     * @param sr data to validate
     * @return true if success & false if fails
     */
    public static boolean isSearchCriteriaEmpty(SearchCriteria sr) {
        // A criteria object counts as empty only when both nested criteria, the field name and the
        // value are all null.
        if (sr == null) {
            return true;
        }

        if ((sr.getSearchCriteria1() == null) && (sr.getSearchCriteria2() == null) && (sr.getFieldName() == null) && (sr.getValue() == null)) {
            return true;
        }
        return false;
    }
}
