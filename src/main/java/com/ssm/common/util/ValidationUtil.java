package com.ssm.common.util;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 針對資料內容是否符合某些判斷規章的檢驗
 *
 */
public final class ValidationUtil {

    /**
     * Constructor.
     */
    private ValidationUtil() {
        super();
    }

    /**
     * 比較集合裡所有的元件，其FROM與TO欄位與所要比較的區間值有沒有""重疊""，包含比較值在內
     *
     * @param list 要驗證的集合
     * @param fieldNameFrom 欄位名稱(起點)
     * @param fieldNameTo 欄位名稱(終點)
     * @param valueFrom 要比較的起點
     * @param valueTo 要比較的終點
     * @param isInclusiveFrom 是否包含起點
     * @param isInclusiveTo 是否包含終點
     * @return true or false
     * @throws Exception
     */
    public static boolean validateIsRangeValueOverlapped(Collection list, String fieldNameFrom, String fieldNameTo, Number valueFrom, Number valueTo, boolean isInclusiveFrom,
            boolean isInclusiveTo) throws Exception {
        // Empty input or a missing bound counts as "no overlap".
        if (list == null || list.isEmpty() || valueFrom == null || valueTo == null) {
            return false;
        }

        Object theObj = null;
        Iterator iterator = list.iterator();
        Number valueFrom1 = null;
        Number valueTo1 = null;

        double from2 = valueFrom.doubleValue();
        double to2 = valueTo.doubleValue();
        double from1 = 0;
        double to1 = 0;

        while (iterator.hasNext()) {
            theObj = iterator.next();

            try {
                valueFrom1 = (Number) PropertyUtils.getProperty(theObj, fieldNameFrom);
                valueTo1 = (Number) PropertyUtils.getProperty(theObj, fieldNameTo);
            } catch (Exception e) {
                throw e;
            }

            // Elements with an unset bound are skipped, not treated as overlapping.
            if (valueTo1 == null || valueFrom1 == null) {
                continue;
            }

            from1 = valueFrom1.doubleValue();
            to1 = valueTo1.doubleValue();

            // if overlapped with the object then return true
            if (compareRangeisOverlapped(from1, to1, from2, to2, isInclusiveFrom, isInclusiveTo)) {
                return true;
            } // compareRangeisOverlapped
        } // while

        return false;
    }

    /**
     * 比較集合裡所有的元件，其FROM與TO欄位與所要比較的區間值有沒有""重疊""，包含比較值在內
     *
     * @param list 要驗證的集合
     * @param fieldNameFrom 欄位名稱(起點)
     * @param fieldNameTo 欄位名稱(終點)
     * @param valueFrom 要比較的起點
     * @param valueTo 要比較的終點
     * @return true or false
     * @throws Exception
     */
    public static boolean validateIsRangeValueOverlapped(Collection list, String fieldNameFrom, String fieldNameTo, Number valueFrom, Number valueTo) throws Exception {
        return validateIsRangeValueOverlapped(list, fieldNameFrom, fieldNameTo, valueFrom, valueTo, true, true);
    }

    /**
     * 比較集合裡所有的元件，其FROM與TO欄位與所要比較的區間值有沒有""重疊""，包含比較值在內
     *
     * @param list 要驗證的集合
     * @param fieldNameFrom 欄位名稱(起點)
     * @param fieldNameTo 欄位名稱(終點)
     * @param compareObj 要比較的元件
     * @param isInclusiveFrom 是否包含起點
     * @param isInclusiveTo 是否包含終點
     * @return true or false
     * @throws Exception
     */
    public static boolean validateIsRangeValueOverlapped(Collection list, String fieldNameFrom, String fieldNameTo, Object compareObj, boolean isInclusiveFrom,
            boolean isInclusiveTo) throws Exception {
        if (list == null || list.isEmpty() || compareObj == null) {
            return false;
        }

        // Casts to List, so a non-List collection fails here with ClassCastException.
        int index = ((List) list).indexOf(compareObj);

        // When compareObj is itself in the list it is removed from a copy so it is not reported as
        // overlapping itself; only the first equal element is removed.
        if (index != -1) {
            // compare against the other elements only
            Collection newList = new LinkedList(list);
            newList.remove(compareObj);

            list = newList;
        }

        Object fromVal = PropertyUtils.getProperty(compareObj, fieldNameFrom);
        Object toVal = PropertyUtils.getProperty(compareObj, fieldNameTo);

        // The type of the from value picks the numeric or date comparison; any other type reports
        // no overlap.
        if (fromVal instanceof Number) {
            return validateIsRangeValueOverlapped(list, fieldNameFrom, fieldNameTo, (Number) fromVal, (Number) toVal, isInclusiveFrom, isInclusiveTo);
        } else if (fromVal instanceof Date) {
            return validateIsRangeValueOverlapped(list, fieldNameFrom, fieldNameTo, (Date) fromVal, (Date) toVal, isInclusiveFrom, isInclusiveTo);
        } else {
            return false;
        }
    }

    /**
     * 比較集合裡所有的元件，其FROM與TO欄位與所要比較的區間值有沒有""重疊""，包含比較值在內
     *
     * @param list 要驗證的集合
     * @param fieldNameFrom 欄位名稱(起點)
     * @param fieldNameTo 欄位名稱(終點)
     * @param compareObj 要比較的元件
     * @return true or false
     * @throws Exception
     */
    public static boolean validateIsRangeValueOverlapped(Collection list, String fieldNameFrom, String fieldNameTo, Object compareObj) throws Exception {

        return validateIsRangeValueOverlapped(list, fieldNameFrom, fieldNameTo, compareObj, true, true);
    }

    /**
     * 比較兩個區間是否有""重疊""
     *
     * @param from1 比較數1起點
     * @param to1 比較數1終點
     * @param from2 比較數2起點
     * @param to2 比較數2終點
     * @param isInclusiveFrom 是否包含起點
     * @param isInclusiveTo 是否包含終點
     * @return true or false
     */
    public static boolean compareRangeisOverlapped(double from1, double to1, double from2, double to2, boolean isInclusiveFrom, boolean isInclusiveTo) {

        // Returns true if any of four cases holds: range 1 overlaps the left or right end of range
        // 2, or either range contains the other. The flag combination only changes whether
        // touching endpoints count: isInclusiveFrom lets range 2 start where range 1 ends,
        // isInclusiveTo lets range 2 end where range 1 starts.
        if (!isInclusiveFrom && !isInclusiveTo) {
            // overlapped(left)
            if ((from1 >= from2 && to1 >= to2 && to2 > from1)
                    // overlapped(right)
                    || (from1 <= from2 && to1 <= to2 && from2 < to1)
                    // left is bigger right
                    || (from1 <= from2 && to1 >= to2)
                    // left is smaller right
                    || (from2 <= from1 && to1 <= to2)) {
                return true;
            }
        } else if (isInclusiveFrom && !isInclusiveTo) {
            // overlapped(left)
            if ((from1 > from2 && to1 >= to2 && to2 > from1)
                    // overlapped(right)
                    || (from1 <= from2 && to1 <= to2 && from2 <= to1)
                    // left is bigger right
                    || (from1 <= from2 && to1 >= to2)
                    // left is smaller right
                    || (from2 <= from1 && to1 <= to2)) {
                return true;
            }
        } else if (!isInclusiveFrom && isInclusiveTo) {
            // overlapped(left)
            if ((from1 >= from2 && to1 >= to2 && to2 >= from1)
                    // overlapped(right)
                    || (from1 <= from2 && to1 <= to2 && from2 < to1)
                    // left is bigger right
                    || (from1 <= from2 && to1 >= to2)
                    // left is smaller right
                    || (from2 <= from1 && to1 <= to2)) {
                return true;
            }
        } else if (isInclusiveFrom && isInclusiveTo) {
            // overlapped(left)
            if ((from1 >= from2 && to1 >= to2 && to2 >= from1)
                    // overlapped(right)
                    || (from1 <= from2 && to1 <= to2 && from2 <= to1)
                    // left is bigger right
                    || (from1 <= from2 && to1 >= to2)
                    // left is smaller right
                    || (from2 <= from1 && to1 <= to2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 比較兩個區間是否有""重疊""
     *
     * @param from1 比較數1起點
     * @param to1 比較數1終點
     * @param from2 比較數2起點
     * @param to2 比較數2終點
     * @return true or false
     */
    public static boolean compareRangeisOverlapped(double from1, double to1, double from2, double to2) {
        return compareRangeisOverlapped(from1, to1, from2, to2, true, true);
    }

    /**
     * 看比較值是否落在比較區間
     *
     * @param from 比較起點
     * @param to 比較終點
     * @param value 比較值
     * @param isInclusiveFrom 是否包含起點
     * @param isInclusiveTo 是否包含終點
     * @return true or false
     */
    public static boolean isInRange(double from, double to, double value, boolean isInclusiveFrom, boolean isInclusiveTo) {

        boolean indicator = true;

        // The upper bound is checked first; if it fails, the lower bound is never examined.
        if (isInclusiveTo) {
            // to按包含來做判斷
            indicator = value <= to;
        } else {
            // to按不包含來做判斷
            indicator = value < to;
        }

        if (indicator) {
            if (isInclusiveFrom) {
                // from按包含來做判斷
                if (value >= from) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // from按不包含來做判斷
                if (value > from) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 看比較值是否落在比較區間
     *
     * @param from 比較起點
     * @param to 比較終點
     * @param value 比較值
     * @return true or false
     */
    public static boolean isInRange(double from, double to, double value) {
        // Defaults to a half-open range [from, to): e.g. 10 is in [0,10] only when to is
        // inclusive.
        return isInRange(from, to, value, true, false);
    }

    /**
     * 檢驗比較值是否落在比較區間
     *
     * @param from 比較起點
     * @param to 比較終點
     * @param value 比較值
     * @param isInclusiveFrom
     * @param isInclusiveTo
     * @param prec
     * @return true or false
     */
    public static boolean isInRange(double from, double to, double value, boolean isInclusiveFrom, boolean isInclusiveTo, int prec) {
        // Value is rounded to prec digits through its string form before the range test; the
        // bounds are not rounded.
        value = ConvertConstType.getBigDecimal(value + "", prec).doubleValue();
        return isInRange(from, to, value, isInclusiveFrom, isInclusiveTo);
    }

    /**
     * 檢驗集合裡的某些數值欄位內容是否落在某某範圍內，傳回落在範圍內的元件，否則傳回
     * NULL
     *
     * @param list 要驗證的集合
     * @param fieldNameValue 欄位名稱
     * @param rangesList 範圍列表
     * @param fieldNameFrom 欄位名稱(起點)
     * @param fieldNameTo 欄位名稱(終點)
     * @param isInclusiveFrom 是否包含起點
     * @param isInclusiveTo 是否包含終點
     * @return Object or null
     */
    public static Object withinRangeObj(Collection list, String fieldNameValue, Collection rangesList, String fieldNameFrom, String fieldNameTo, boolean isInclusiveFrom,
            boolean isInclusiveTo) {

        // Returns the first element of list whose value falls in any range; order of list decides
        // which match wins.
        if (list == null || list.isEmpty() || rangesList == null || rangesList.isEmpty()) {
            return null;
        }

        Object theObj = null;
        Object rangeObj = null;

        Number value = null;
        Number fromVal = null;
        Number toVal = null;

        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            theObj = iterator.next();

            try {
                value = (Number) PropertyUtils.getProperty(theObj, fieldNameValue);

                Iterator rangeIterator = rangesList.iterator();

                while (rangeIterator.hasNext()) {

                    rangeObj = rangeIterator.next();

                    fromVal = (Number) PropertyUtils.getProperty(rangeObj, fieldNameFrom);
                    toVal = (Number) PropertyUtils.getProperty(rangeObj, fieldNameTo);

                    // Elements or ranges with a null value or bound are skipped.
                    if (fromVal == null || toVal == null || value == null) {
                        continue;
                    } else if (isInRange(fromVal.doubleValue(), toVal.doubleValue(), value.doubleValue(), isInclusiveFrom, isInclusiveTo)) {
                        return theObj;
                    }
                } // Iterator rangeIterator

            } catch (Exception e) {
                continue;
            }
        } // while

        return null;
    }

    /**
     * 看比較值是否落在比較區間
     *
     * @param fromDt 比較起點
     * @param toDt 比較終點
     * @param date 比較值
     * @param isInclusiveFrom 是否包含起點
     * @param isInclusiveTo 是否包含終點
     * @return true or false
     */
    public static boolean isInRange(Date fromDt, Date toDt, Date date, boolean isInclusiveFrom, boolean isInclusiveTo) {

        boolean indicator = true;

        if (isInclusiveTo) {
            // to按包含來做判斷
            indicator = date.compareTo(toDt) <= 0;
        } else {
            // to按不包含來做判斷
            indicator = date.compareTo(toDt) < 0;
        }

        if (indicator) {
            if (isInclusiveFrom) {
                // from按包含來做判斷
                if (date.compareTo(fromDt) >= 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // from按不包含來做判斷
                if (date.compareTo(fromDt) > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 看比較值是否落在比較區間
     *
     * @param fromDt 比較起點
     * @param toDt 比較終點
     * @param date 比較值
     * @return true or false
     */
    public static boolean isInRange(Date fromDt, Date toDt, Date date) {
        // Same half-open default as the numeric form: start date included, end date excluded.
        return isInRange(fromDt, toDt, date, true, false);
    }

    /**
     * 比較兩個區間是否有""重疊""
     *
     * @param fromDt1 比較數1起點
     * @param toDt1 比較數1終點
     * @param fromDt2 比較數2起點
     * @param toDt2 比較數2終點
     * @param isInclusiveFrom
     * @param isInclusiveTo
     * @return true or false
     */
    public static boolean compareRangeisOverlapped(Date fromDt1, Date toDt1, Date fromDt2, Date toDt2, boolean isInclusiveFrom, boolean isInclusiveTo) {

        if (!isInclusiveFrom && !isInclusiveTo) {

            // overlapped(left)
            if ((fromDt1.compareTo(fromDt2) >= 0 && toDt1.compareTo(toDt2) >= 0 && toDt2.compareTo(fromDt1) > 0)
                    // overlapped(right)
                    || (fromDt1.compareTo(fromDt2) <= 0 && toDt1.compareTo(toDt2) <= 0 && toDt1.compareTo(fromDt2) > 0)
                    // left is bigger right
                    || (fromDt1.compareTo(fromDt2) <= 0 && toDt1.compareTo(toDt2) >= 0)
                    // left is smaller right
                    || (fromDt1.compareTo(fromDt2) >= 0 && toDt1.compareTo(toDt2) <= 0)) {
                return true;
            }
        } else if (isInclusiveFrom && !isInclusiveTo) {
            // overlapped(left)
            if ((fromDt1.compareTo(fromDt2) > 0 && toDt1.compareTo(toDt2) >= 0 && toDt2.compareTo(fromDt1) > 0)
                    // overlapped(right)
                    || (fromDt1.compareTo(fromDt2) <= 0 && toDt1.compareTo(toDt2) <= 0 && toDt1.compareTo(fromDt2) >= 0)
                    // left is bigger right
                    || (fromDt1.compareTo(fromDt2) <= 0 && toDt1.compareTo(toDt2) >= 0)
                    // left is smaller right
                    || (fromDt1.compareTo(fromDt2) >= 0 && toDt1.compareTo(toDt2) <= 0)) {
                return true;
            }
        } else if (!isInclusiveFrom && isInclusiveTo) {
            // overlapped(left)
            if ((fromDt1.compareTo(fromDt2) >= 0 && toDt1.compareTo(toDt2) >= 0 && toDt2.compareTo(fromDt1) >= 0)
                    // overlapped(right)
                    || (fromDt1.compareTo(fromDt2) <= 0 && toDt1.compareTo(toDt2) <= 0 && toDt1.compareTo(fromDt2) > 0)
                    // left is bigger right
                    || (fromDt1.compareTo(fromDt2) <= 0 && toDt1.compareTo(toDt2) >= 0)
                    // left is smaller right
                    || (fromDt1.compareTo(fromDt2) >= 0 && toDt1.compareTo(toDt2) <= 0)) {
                return true;
            }
        } else if (isInclusiveFrom && isInclusiveTo) {
            // overlapped(left)
            if ((fromDt1.compareTo(fromDt2) >= 0 && toDt1.compareTo(toDt2) >= 0 && toDt2.compareTo(fromDt1) >= 0)
                    // overlapped(right)
                    || (fromDt1.compareTo(fromDt2) <= 0 && toDt1.compareTo(toDt2) <= 0 && toDt1.compareTo(fromDt2) >= 0)
                    // left is bigger right
                    || (fromDt1.compareTo(fromDt2) <= 0 && toDt1.compareTo(toDt2) >= 0)
                    // left is smaller right
                    || (fromDt1.compareTo(fromDt2) >= 0 && toDt1.compareTo(toDt2) <= 0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 比較兩個區間是否有""重疊""
     *
     * @param fromDt1 比較數1起點
     * @param toDt1 比較數1終點
     * @param fromDt2 比較數2起點
     * @param toDt2 比較數2終點
     * @return true or false
     */
    public static boolean compareRangeisOverlapped(Date fromDt1, Date toDt1, Date fromDt2, Date toDt2) {
        return compareRangeisOverlapped(fromDt1, toDt1, fromDt2, toDt2, true, true);
    }

    /**
     * 比較集合裡所有的元件，其FROM與TO欄位與所要比較的區間值有沒有""重疊""，包含比較值在內
     *
     * @param list 要驗證的集合
     * @param fieldNameFrom 欄位名稱(起點)
     * @param fieldNameTo 欄位名稱(終點)
     * @param valueFrom 要比較的起點
     * @param valueTo 要比較的終點
     * @param isInclusiveFrom 是否包含起點
     * @param isInclusiveTo 是否包含終點
     * @return true or false
     * @throws Exception
     */
    public static boolean validateIsRangeValueOverlapped(Collection list, String fieldNameFrom, String fieldNameTo, Date valueFrom, Date valueTo, boolean isInclusiveFrom,
            boolean isInclusiveTo) throws Exception {
        if (list == null || list.isEmpty() || valueFrom == null || valueTo == null) {
            return false;
        }

        Object theObj = null;
        Iterator iterator = list.iterator();
        Date fromDt1 = null;
        Date toDt1 = null;

        while (iterator.hasNext()) {
            theObj = iterator.next();

            try {
                fromDt1 = (Date) PropertyUtils.getProperty(theObj, fieldNameFrom);
                toDt1 = (Date) PropertyUtils.getProperty(theObj, fieldNameTo);
            } catch (Exception e) {
                throw e;
            }

            // Elements with an unset start or end date are ignored.
            if (toDt1 == null || fromDt1 == null) {
                continue;
            }

            // if overlapped with the object then return true
            if (ValidationUtil.compareRangeisOverlapped(fromDt1, toDt1, valueFrom, valueTo, isInclusiveFrom, isInclusiveTo)) {
                return true;
            } // compareRangeisOverlapped
        } // while

        return false;
    }

    /**
     * 比較集合裡所有的元件，其FROM與TO欄位與所要比較的區間值有沒有""重疊""，包含比較值在內
     *
     * @param list 要驗證的集合
     * @param fieldNameFrom 欄位名稱(起點)
     * @param fieldNameTo 欄位名稱(終點)
     * @param valueFrom 要比較的起點
     * @param valueTo 要比較的終點
     * @return true or false
     * @throws Exception
     */
    public static boolean validateIsRangeValueOverlapped(Collection list, String fieldNameFrom, String fieldNameTo, Date valueFrom, Date valueTo) throws Exception {
        return validateIsRangeValueOverlapped(list, fieldNameFrom, fieldNameTo, valueFrom, valueTo, true, true);
    }

    /**
     * 依比較的值，從列表中找出落在其中的元件FROM與TO欄位範圍，包含在內
     *
     * @param rangesList 比較的集合
     * @param compareValue 比較值
     * @param fieldNameFrom 欄位名稱(起點)
     * @param fieldNameTo 欄位名稱(終點)
     * @return Object or null
     */
    public static Object getWithinRangeRangeObj(List rangesList, Object compareValue, String fieldNameFrom, String fieldNameTo) {
        if (rangesList == null || rangesList.isEmpty() || compareValue == null) {
            return null;
        }

        Iterator iterator = rangesList.iterator();
        Object rangeObj = null;
        Object valueFrom = null;
        Object valueTo = null;

        while (iterator.hasNext()) {
            rangeObj = iterator.next();

            try {
                valueFrom = PropertyUtils.getProperty(rangeObj, fieldNameFrom);
                valueTo = PropertyUtils.getProperty(rangeObj, fieldNameTo);

                if (compareValue instanceof Number) {
                    // Uses the half-open test: the range start matches, the range end does not.
                    if (ValidationUtil.isInRange(((Number) valueFrom).doubleValue(), ((Number) valueTo).doubleValue(), ((Number) compareValue).doubleValue())) {
                        return rangeObj;
                    }
                } else if (compareValue instanceof Date) {
                    if (ValidationUtil.isInRange((Date) valueFrom, (Date) valueTo, (Date) compareValue)) {
                        return rangeObj;
                    }
                }

            } catch (Exception e) {
                continue;
            }
        }

        return null;
    }

}
