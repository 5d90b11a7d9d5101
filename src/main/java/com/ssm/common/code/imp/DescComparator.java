package com.ssm.common.code.imp;

import com.ssm.common.code.RefCode;

import java.util.Comparator;

/**
 * This class will compare RefCode by Description
 */
class DescComparator implements Comparator
{
    /**
     * A null description sorts first; two null descriptions are equal.
     */
    public int compare(Object o1, Object o2)
    {
        if (o1 instanceof RefCode && o2 instanceof RefCode)
        {
            RefCode r1 = (RefCode) o1;
            RefCode r2 = (RefCode) o2;
            String s1 = r1.getDesc_();
            String s2 = r2.getDesc_();
            if (s1 == null)
            {
                return s2 == null ? 0 : -1;
            }
            if (s2 == null)
            {
                return 1;
            }
            return s1.compareTo(s2);
        }
        else
        {
            throw new IllegalArgumentException("Both object should be from the type of RefCode");
        }

    }
}
