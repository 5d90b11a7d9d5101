package com.ssm.common.util;

import com.ssm.common.code.RefCode;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * This class contains the helper method which support the multi language feature.
 * 
 */
public class MltDescHelper {
    
	/**
	 * Length of a locale string made of language and country, e.g. zh_CN.
	 */
	private static final int LANGUAGE_COUNTRY_LENGTH = 5;
	    
	/**
	 * Get multi language data from the given map based on the locale.
	 * 
	 * @param locale the locale information which will be parsed to get the specific desc from the HashMap.
	 * @param mltDescMap the map save all kinds of multi language datum.
	 * @param defaultDesc the default desc which will return when there are no datum found in map.
	 * @return multi language data base on the locale information.
	 */
	public static String getMLTDesc(String locale, HashMap mltDescMap, 
			                                           String defaultDesc) {
		if (null == locale || 0 == locale.length()
		   || null == mltDescMap || 0 == mltDescMap.size()) {
			return defaultDesc;
		}
		String mltDesc = null;
		String[] localeValue = null;
		if (locale.length() == LANGUAGE_COUNTRY_LENGTH) {
			// A five-character locale such as "zh_CN" is looked up first as a whole and then by
			// its language prefix, here "zh".
			localeValue = new String[] {locale, locale.substring(0, 2)};
		} else {
			localeValue = new String[] {locale};
		}
		if (null != mltDescMap) {
			for (int i = 0; i < localeValue.length; i++) {
				mltDesc = (String) mltDescMap.get(localeValue[i]);
				if (null != mltDesc) {
					break;
				}
			}
		}
		if (null == mltDesc) {
			mltDesc = defaultDesc;
		}
		return mltDesc; 
	}
	
	/**
	 * Gets multi language description for special page. 
	 * @param request the HttpServletRequest object.
	 * @param locale the locale of the wanted description.
	 * @param codeValue the code vale for get multi language description. 
	 * @param codeType the code type which can get code array.
	 * @return if not found code, then return the codeValue
	 */
	public static String getMLtDesc(HttpServletRequest request, Locale locale, 
                             String codeValue, String codeType) {
		List codeResolverList = (List) request.getAttribute(codeType);
		String codeDesc = null;
		if (null != codeResolverList) {
			String localeStr = null;
			boolean selectFound = false;				 
			localeStr = locale.toString();
			for (int i = 0; i < codeResolverList.size(); i++) {
				RefCode code = (RefCode) codeResolverList.get(i);
				// codeValue is trimmed before it is compared; a null codeValue matches no code.
				if (codeValue != null && codeValue.trim().equals(code.getCode_())) {
					codeDesc = code.getDesc(localeStr);
					selectFound = true;
					break;
				}
			}
			// When no code matches, a non-blank codeValue is returned as its own description; a
			// blank one returns null.
			if (!selectFound && codeValue != null 
				                  && codeValue.trim().length() > 0) {
				codeDesc = codeValue;
			}
			return codeDesc;
		} else {
			return codeDesc;
		}
	}
}
