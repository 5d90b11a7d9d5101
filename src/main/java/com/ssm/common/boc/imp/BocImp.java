package com.ssm.common.boc.imp;

import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.code.imp.GenericRefCode;
import com.ssm.common.exception.BocException;
import com.ssm.common.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class BocImp {
    protected CodeProviderFactory codeProviderFactory;

    public void setCodeProviderFactory(CodeProviderFactory factory) {
        this.codeProviderFactory = factory;
    }

    /**
     * Validate if the code is valid.
     * @param code the input code
     * @param codeId header code for code value 
     * @throws BocException BocException
     */
    public void validateCode(String code, String codeId) throws BocException {
        // A null or empty code is treated as not supplied and passes without any lookup.
        if(code != null && code.length() > 0)
            codeProviderFactory.validateCode(code, codeId);
    }

    /**
     * Validate if the code is valid for the specific group code.
     * @param code the input code
     * @param grpCode group code
     * @param codeId header code for code values
     * @throws BocException BocException
     */
    public void validateGrpCode(String code, String grpCode, String codeId) throws BocException {
        if(code != null && code.length() > 0)
            codeProviderFactory.validateGrpCode(code, grpCode, codeId);
    }

    /**
     * Validate if the code is valid. The code must contains in either one of 
     * the codes in the code set.
     * @param code the input code
     * @param codeId1 header code for the first code set
     * @param codeId2 header code for the second code set
     * @throws BocException BocException
     */
    public void validateCode(String code, String codeId1, String codeId2) throws BocException {
        if(code != null && code.length() > 0) {
            SortedSet codes1 = codeProviderFactory.getCodeAsSet(codeId1);
            SortedSet codes2 = codeProviderFactory.getCodeAsSet(codeId2);
            // Matching relies on GenericRefCode equality and ordering by code alone, since only
            // the code is set on the probe.
            GenericRefCode c = new GenericRefCode();
            c.setCode(code);
            // Valid if found in either set; the error lists both header codes.
            if(!codes1.contains(c) && !codes2.contains(c))
                throw new BocException("err.invalid.code.value",
                           new Object[]{code, codeId1 + ", " + codeId2});
        }
    }

    /**
     * Validate if the code is valid. The code must be contained in the
     * given list of codes.
     * @param code the input code
     * @param codes set of input codes
     * @throws BocException BocException
     */
    public void validateCode(String code, List codes) throws BocException {
        if(code != null && code.length() > 0) {
            GenericRefCode c = new GenericRefCode();
            c.setCode(code);
            // A null or empty list rejects every non-empty code; membership is by code, as in a set.
            if(codes == null || codes.isEmpty() || !new TreeSet(codes).contains(c)) {
                throw new BocException("err.invalid.code.value",
                    new Object[]{code, ""});
            }
        }
    }

    /**
     * Reloads the cached codes for this key so later validations see changes.
     */
    protected void refreshCodeProvider(String codeProviderKey) throws BocException  {
        this.codeProviderFactory.refresh(codeProviderKey);
    }

    /**
     * Validate data if date range is valid.
     * @param startDt start date
     * @param expiredDate expiry date
     * @param isNewRecord true if the instance is a new record else false
     * @throws BocException BocException
     */
    protected void validateDateRange(Date startDt, Date expiredDate, boolean isNewRecord) throws BocException  {
        // Every check compares against the same current date, taken once.
        Date currentDt = DateUtil.getCurrentDate();
        // Checks run in order and only the first failure is thrown. The start date is checked
        // against today only for new records, so existing records may keep a past start. Null
        // dates throw NullPointerException.
        if(isNewRecord && startDt.before(currentDt))
            throw new BocException("err.start.dt.before.current.dt", DateUtil.toString(currentDt));
        else if(expiredDate.before(currentDt))
            throw new BocException("err.expiry.dt.before.current.dt", DateUtil.toString(currentDt));
        else if(startDt.after(expiredDate))
            throw new BocException("err.start.dt.after.expiry.dt");
    }
}
