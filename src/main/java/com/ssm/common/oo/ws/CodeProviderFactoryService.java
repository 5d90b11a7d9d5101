/*
 * Looks up the description of a reference code within a code type; OOConvUtils.resolve puts an
 * instance into each template model so that templates can call it. Each type's RefCode list is
 * fetched through ODTServerToBaseClient.getCode and cached in a map held by the instance, so each
 * type costs one fetch per instance. It is Serializable, so it can travel inside the model that
 * resolveAndConvert serializes.
 */
package com.ssm.common.oo.ws;

import com.ssm.common.code.RefCode;
import com.ssm.common.oo.ws.client.ODTServerToBaseClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CodeProviderFactoryService implements Serializable {

    /**
     * Created on first lookup and keyed by code type; a type whose fetch returned null is fetched
     * again, because get cannot tell a cached null from a missing key.
     */
    private Map codeProviderService;

    /**
     * A blank code returns "" without any fetch; any other code returns a description or an error
     * text, never null.
     */
    public String getDesc(String param, String code, String locale) throws Exception {
        String result = "";
        if (StringUtils.isBlank(code)) {
            return result;
        }

        if (codeProviderService == null) {
            codeProviderService = new HashMap();
        }

        //cache code data
        List listRefCode = (List) codeProviderService.get(param);
        if (listRefCode == null) {
            //get ref.code from ODTServerToBaseClient by using param (codeType)
            listRefCode = ODTServerToBaseClient.getCode(param);
            codeProviderService.put(param, listRefCode);
        }

        if (listRefCode != null) {
            for (int i = 0; i < listRefCode.size(); i++) {
                //get common ref.RefCode
                RefCode refCode = (RefCode) listRefCode.get(i);
                // Matching uses equals, so it is exact and case-sensitive, and the first match
                // wins.
                if (refCode.getCode_().equals(code)) {
                    if (StringUtils.isBlank(locale)) {
                        result = refCode.getDesc_();
                    } else {
                        result = refCode.getDesc(locale);
                    }
                    break;
                }
            }
            // A blank description on a matching entry also gets this text: code "X" in type
            // "CODE.YESNO" gives "Cannot resolve code:X, CodeType:CODE.YESNO".
            if (StringUtils.isBlank(result)) {
                result = new StringBuffer("Cannot resolve code:").append(code).append(", CodeType:").append(param)
                        .toString();
            }
        } else {
            result = new StringBuffer("Invalid Code Type:").append(param).toString();
        }
        return result;
    }

    /**
     * The locale is null, so the default description of "Y" is printed.
     */
    public static void main(String[] args) throws Exception {
        CodeProviderFactoryService factoryService = new CodeProviderFactoryService();
        String s = factoryService.getDesc("CODE.YESNO", "Y", null);
        System.out.println(s);
    }
}
