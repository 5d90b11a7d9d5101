/*
 * Resolves a code id to its list of entries and caches the results in one cache region. A lookup
 * asks the module code provider for the provider name registered for the id, then loads entries
 * from the CodeProvider of that name in the providers map. It stores the list under the id and a
 * sorted copy under "set:" plus the id, and stores date-range lists under the id plus DATE_RANGE.
 * Validation, description and value lookups all read through these lists, and refresh drops the
 * keys of one id. The cache provider and module code provider must be set before any lookup.
 */
package com.ssm.common.code;

import com.ssm.common.cache.CacheProvider;
import com.ssm.common.code.dao.imp.ModuleCodeProvider;
import com.ssm.common.code.imp.GenericCodeProvider;
import com.ssm.common.code.imp.GenericRefCode;
import com.ssm.common.exception.BocException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.hibernate.cache.Cache;
import org.hibernate.cache.CacheException;

/**
 * Provides functions to manage code id and code value in system.
 */
public class CodeProviderFactory {
	/**
	 * Prefix of the key that holds the sorted set of an id's entries, e.g. id "ABC" gives
	 * "set:ABC".
	 */
	private static final String CODE_SET_PREFIX = "set:";
	
	/**
	 * Suffix of the key that holds the unfiltered list from a DateRangeCodeProvider, e.g. id "ABC"
	 * gives "ABCDATE_RANGE".
	 */
	private static final String DATE_RANGE = "DATE_RANGE";
	
	private CacheProvider cacheProvider;

	/**
	 * Built in setCacheProvider and shared by every cached list and set and by
	 * getFromCache/setToCache, so a caller key equal to a code id overwrites that id's list.
	 */
	private Cache cache;
	
	/**
	 * Maps a provider name, as given by the module code provider, to the CodeProvider that loads
	 * entries.
	 */
	private Map providers;
	
	private Map codeMapper;
	
	/**
	 * For each code id, gives the record whose provider name selects an entry in providers.
	 */
	private ModuleCodeProvider moduleCodeProvider;

	protected CodeProvider getCodeProvider(String providerName){
		return (CodeProvider) providers.get(providerName); 
	}
	
	/**
	 * Joins the name and an optional parameter with no separator, e.g. ("p", "1") gives "p1"; a
	 * null param gives just the name.
	 */
	protected String getKey(String providerName, String param) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(providerName);
		if(param != null) {
			buffer.append(param);
		}
		
		return buffer.toString();
	}
	
	public void setProviders(Map providers) {
		this.providers = providers;
	}
	
	
	/**
	 * Drops all three keys an id can occupy, so the next plain, date-filtered or set lookup
	 * reloads from the provider.
	 */
	public void refresh(String codeId) throws BocException {
		try {
			cache.remove(codeId);
			cache.remove(codeId+DATE_RANGE);
			cache.remove(CODE_SET_PREFIX + codeId);
		}
		catch(CacheException ec) {
			throw new BocException(ec);
		}
	}
		
	/**
	 * Empties the whole region, including values stored through setToCache.
	 */
	public void refreshAll() throws BocException {
		try {
			cache.clear();
		}
		catch(CacheException ec) {
			throw new BocException(ec);
		}
	}
	
	/**
	 * The region is named after the runtime class; lookups before this call have no cache to use.
	 */
	public void setCacheProvider(final CacheProvider cacheProvider){
		this.cacheProvider = cacheProvider;
		this.cache = cacheProvider.buildCache(this.getClass().getName());
	}
	
	/**
	 * The map is created lazily, so providers can be added without setProviders; an existing key
	 * is replaced.
	 */
	public void addProvider(String key, Object provider) {
		if(providers == null) {
			providers = new HashMap();
		}
		providers.put(key, provider);
	}

	public void addProvider(Map map) {
		if(providers == null) {
			providers = new HashMap();
		}
		providers.putAll(map);
	}
	
	/**
	 * On a cache miss, resolves the provider name, loads from that provider and caches both the
	 * list and a TreeSet copy, so getCodeAsSet needs no second load. A blank provider name returns
	 * null and caches nothing, so the module lookup repeats on each call. An unknown name throws
	 * err.code.provider.not.found.
	 */
	public List getCode(String codeId) throws BocException {
		List returnList = null;
		try {
			if(cache.get(codeId) != null) {
				return (List)cache.get(codeId);
			}
			
			GenericCodeProvider code = moduleCodeProvider.getCode(codeId);
			String providerName = code.getProviderName();
	
			if(providerName == null || providerName.length() <= 0) {
				return null;
			}
			
			CodeProvider provider = this.getCodeProvider(providerName);
			if(provider == null) {
				throw new BocException("err.code.provider.not.found",providerName);
			}
			
			List codes = provider.getCode(codeId);
			cache.put(codeId, codes);
			
			// Ordered by the entries' Comparable implementation; entries that compare equal keep
			// one copy.
			TreeSet codeSet = new TreeSet();
			codeSet.addAll(codes);
			cache.put(CODE_SET_PREFIX + codeId, codeSet);
			
			returnList = codes;
		}
		//Change CacheException to BocException for catching.
		catch(CacheException ce) {
			throw new BocException(ce);
		}
		
		return returnList;
	}

	/**
	 * Returns the entries valid on at least one given date, one per key; with no dates it falls
	 * back to the plain cached getCode. Only DateRangeCodeProvider results are cached, under the
	 * id plus DATE_RANGE, while other providers are queried on every call.
	 */
	public List getCode(String code, Date[] dates) throws BocException {
		List returnList = null;
		
		try {
		GenericCodeProvider genericCodeProvider = moduleCodeProvider.getCode(code);
		String providerName = genericCodeProvider.getProviderName();
		if(providerName == null || providerName.length() <= 0) {
			return null;
		}
		
		if(dates == null || dates.length <= 0) {
			return getCode(code);
		}
		
		CodeProvider codeProvider = (CodeProvider) providers.get(providerName);
		if(codeProvider == null) {
			throw new BocException("err.code.provider.not.found",providerName);
		}
		
		List refCodesList = null;
		if(codeProvider instanceof DateRangeCodeProvider) {
			DateRangeCodeProvider dateRangeCodeProvider = (DateRangeCodeProvider) codeProvider;
			if(cache.get(code + DATE_RANGE) != null) {
				
				refCodesList = (List)cache.get(code + DATE_RANGE);
			}
			else {
				refCodesList = dateRangeCodeProvider.getDateRangeCode(code);
				cache.put(code + DATE_RANGE, refCodesList);
			}
		}
		else {
			refCodesList = codeProvider.getCode(code);
		}
		
		Map codesByKey = new HashMap();
		// A null or empty provider result gives an empty list here, not null.
		if(refCodesList == null || refCodesList.isEmpty()) return new ArrayList();
		
		RefCode refCode = null;
		DateRangeRefCode dateRangeRefCode = null;
		String mapKey = null;
		for(Iterator iter = refCodesList.iterator();iter.hasNext();) {
			
			refCode = (RefCode) iter.next();
			mapKey = null;
			
			// Grouped entries are keyed as group.code, so the same code in two groups stays
			// separate, e.g. group G and code 1 give "G.1".
			if(refCode instanceof RefCodeGroup){
				RefCodeGroup grpCode = (RefCodeGroup) refCode;
				mapKey = new StringBuffer().append(grpCode.getGroup()).append(".").append(grpCode.getCode_()).toString();
			} else {
				mapKey = refCode.getCode_();
			}
			
			if(refCode instanceof DateRangeRefCode) {
				dateRangeRefCode = (DateRangeRefCode) refCode;
				Date date = null;
				// Keep the code valid on the first matching date; for duplicates prefer the later expiry
				for(int i = 0; i < dates.length; i++) {
					date = dates[i];
					
					if(date == null || dateRangeRefCode == null) 
						continue;
					
					// Matches when the date is on or after the start and before the expiry; a null
					// expiry never ends.
					if(
							(dateRangeRefCode.getExpiredDt() == null || date.before(dateRangeRefCode.getExpiredDt())) &&
							(date.equals(dateRangeRefCode.getStartDt()) || date.after(dateRangeRefCode.getStartDt()))
				    ) {
				    	
						// A new entry replaces the kept one if both have expiries and the new one
						// is later, or if the new one has none. Example: kept day 10 and new day
						// 20, so the new one wins; kept with no expiry and new day 20, so the kept
						// one stays.
						if(codesByKey.containsKey(mapKey)) {
							Object existingRefCode = codesByKey.get(mapKey);
							if(existingRefCode == null)
								codesByKey.put(mapKey, dateRangeRefCode);
							else if(existingRefCode instanceof DateRangeRefCode) {
								DateRangeRefCode existingDateRangeRefCode = (DateRangeRefCode) existingRefCode;
								
								if(existingDateRangeRefCode.getExpiredDt() != null && dateRangeRefCode.getExpiredDt() != null) {
									if(existingDateRangeRefCode.getExpiredDt().before(dateRangeRefCode.getExpiredDt())) {
										codesByKey.put(mapKey, dateRangeRefCode);
									}
								} else if(dateRangeRefCode.getExpiredDt() == null){
									codesByKey.put(mapKey, dateRangeRefCode);
								}
								
							} 
							break;
						}  
						else {
							codesByKey.put(mapKey, dateRangeRefCode);
							break;
						}
						
				    }
				}
			}
			else {
				// Entries without dates are kept whatever the dates, and a later entry with the
				// same key replaces an earlier one.
				codesByKey.put(mapKey, refCode);
			}
		}
		
		// Order follows the HashMap, not the provider's list.
		returnList = new ArrayList(codesByKey.values());
		}
		catch(CacheException ce) {
			throw new BocException(ce);
		}
		
		return returnList;
	}
	
	/**
	 * Same load path as getCode but answers from the "set:" key; a load fills both keys, so either
	 * method warms the cache for the other.
	 */
	public SortedSet getCodeAsSet(String codeId) throws BocException {
		SortedSet ss = null;
		try {
			if(cache.get(CODE_SET_PREFIX + codeId) != null) {
				return (SortedSet) cache.get(CODE_SET_PREFIX + codeId);
			}
			
			GenericCodeProvider code = moduleCodeProvider.getCode(codeId);
			String providerName = code.getProviderName();
			if(providerName == null || providerName.length() <= 0) {
				return null;
			}
			
			CodeProvider provider = getCodeProvider(providerName);
			if(provider == null) {
				throw new BocException("err.code.provider.not.found",providerName);
			}
			
			List codes = provider.getCode(codeId);
			cache.put(codeId, codes);
			
			TreeSet codeSet = new TreeSet();
			codeSet.addAll(codes);
			cache.put(CODE_SET_PREFIX + codeId, codeSet);
			
			ss = codeSet;
		}
		//Change CacheException to BocException for catching.
		catch(CacheException ce) {
			throw new BocException(ce);
		}
		
		return ss;
	}
	
	/**
	 * Membership uses the set's ordering against a GenericRefCode that holds only the value, so a
	 * match depends on how entries compare with it. A null set from a blank provider name also
	 * fails.
	 */
	public void validateCode(String codeValue, String codeId) throws BocException {
		SortedSet codes = this.getCodeAsSet(codeId);
		GenericRefCode refCode = new GenericRefCode();
		refCode.setCode(codeValue);
		if(codes == null || !codes.contains(refCode)) {
			throw new BocException("err.invalid.code.value", new Object[]{codeValue, codeId});
		}
	}
	
	/**
	 * Every element must be a RefCodeGroup or the cast fails; only an entry matching both code and
	 * group passes.
	 */
	public void validateGrpCode(String codeValue,String grpCode, String codeId) throws BocException {
		SortedSet codes = this.getCodeAsSet(codeId);
		RefCodeGroup refCodeGrp;
		boolean contain=false;
		GenericRefCode refCode = new GenericRefCode();
		refCode.setCode(codeValue);
		if(codes!=null){
			for(Iterator iter = codes.iterator(); iter.hasNext();) {
				refCodeGrp = (RefCodeGroup)iter.next();
				if(codeValue.equals(refCodeGrp.getCode_())&&grpCode.equals(refCodeGrp.getGroup())){
					contain=true;
					break;
				}
			}
		}
		if(!contain) {
			throw new BocException("err.invalid.grp.code.value", new Object[]{codeValue,grpCode,codeId});
		}
	}
	
	
	public Object getFromCache(String key) throws CacheException {
		return cache.get(key);
	}
	
	public void setToCache(String key, Object object) throws CacheException {
		cache.put(key, object);
	}
	
	public void removeFromCache(String key) throws CacheException {
		cache.remove(key);
	}

	public void setModuleCodeProvider(ModuleCodeProvider moduleCodeProvider) {
		this.moduleCodeProvider = moduleCodeProvider;
	}

	/**
	 * An empty date array makes the date-aware getCode fall back to the plain cached list.
	 */
	public String getDesc(String codeId, String codeValue, String localeStr) throws BocException {
		return getDesc(codeId, codeValue, localeStr, new Date[0]);
	}
	
	/**
	 * A blank value returns null with no lookup. The first entry whose code equals the value wins;
	 * a blank locale gives the default description, otherwise the localized one.
	 */
	public String getDesc(String codeId, String codeValue, String localeStr, Date[] date) throws BocException {
		if(StringUtils.isBlank(codeValue)) return null;

		List refCodesList = getCode(codeId, date);
		if(refCodesList == null || refCodesList.isEmpty()) return null;
		
		RefCode refCode = null;
		
		for(int i=0;i<refCodesList.size();i++) {
			refCode = (RefCode)refCodesList.get(i);
			if(codeValue.equals(refCode.getCode_())) {
				if(StringUtils.isBlank(localeStr)) {
					return refCode.getDesc_();
				}
				else {
					return refCode.getDesc(localeStr);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Reads the unfiltered list; every entry must be a RefCodeGroup, and both group and code must
	 * match.
	 */
	public String getDesc(String codeId, String codeValue, String grpCodeValue, String localeStr) throws BocException {
		List refCodesList = getCode(codeId);
		if(refCodesList == null || refCodesList.isEmpty()) return null;
		
		RefCodeGroup refCode = null;
		
		for(int i=0;i<refCodesList.size();i++) {
			refCode = (RefCodeGroup)refCodesList.get(i);
			if(grpCodeValue.equals(refCode.getGroup())&&codeValue.equals(refCode.getCode_())) {	
					return refCode.getDesc(localeStr);
				}			
			}		
		return null;
	}
	
	/**
	 * Every entry must be a RefCodeValues; returns the first matching entry's values, or null.
	 */
	public Object[] getValues(String codeId, String codeValue) throws BocException {
		
		List refCodesList = getCode(codeId);
		if(refCodesList == null || refCodesList.isEmpty()) return null;
		
		RefCodeValues refCode = null;
		
		for(int i=0;i<refCodesList.size();i++) {
			refCode = (RefCodeValues)refCodesList.get(i);
			if(codeValue.equals(refCode.getCode_())) {
				return refCode.getValues();
			}
		}
		
		return null;
	}

	/**
	 * Entries must be RefCodeGroupWithValue, and the group must match as well as the code.
	 */
	public Object[] getValues(String codeId, String codeValue, String grpCodeValue) throws BocException {
		
		List refCodesList = getCode(codeId);
		if(refCodesList == null || refCodesList.isEmpty()) return null;
		
		RefCodeGroupWithValue refCode = null;
		
		for(int i=0;i<refCodesList.size();i++) {
			refCode = (RefCodeGroupWithValue)refCodesList.get(i);
			if(grpCodeValue.equals(refCode.getGroup())&&codeValue.equals(refCode.getCode_())) {
				return refCode.getValues();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the group's entries in list order, and an empty list rather than null when there are
	 * none.
	 */
	public List getCodeWithGrp(String codeId, String grpCodeValue) throws BocException {
		
		List refCodesList = getCode(codeId);
		List codeList = new ArrayList();
		if(refCodesList == null || refCodesList.isEmpty()) return codeList;
		
		RefCodeGroup refCode = null;
		
		for(int i=0;i<refCodesList.size();i++) {
			refCode = (RefCodeGroup)refCodesList.get(i);
			if(grpCodeValue.equals(refCode.getGroup())) {
				codeList.add(refCode);
			}
		}
	return codeList;
	}	
	
	/**
	 * Group membership follows List.contains, and so the equals of the group values.
	 */
	public List getCodeWithGrps(String codeId, List grpCodeValueList) throws BocException {
		
		List refCodesList = getCode(codeId);
		List codeList = new ArrayList();
		if(refCodesList == null || refCodesList.isEmpty()) return codeList;
		
		RefCodeGroup refCode = null;
		
		for(int i=0;i<refCodesList.size();i++) {
			refCode = (RefCodeGroup)refCodesList.get(i);
			if(grpCodeValueList.contains(refCode.getGroup())) {
				codeList.add(refCode);
			}
		}
	return codeList;
	}	
	
	/**
	 * Expects an Object[] of {String[] code ids, Locale}. Each id maps to a copy of its list; an
	 * id whose lookup throws, or returns null so the copy fails, is left out of the map and the
	 * loop goes on.
	 */
	public Map getListCodeTypeAsMap(Object input) throws BocException {
		Object[] parameters = (Object[])input;
		Locale locale = (Locale)parameters[1];
		String[] codeId = (String[])parameters[0];

		Map map = new HashMap();
		for(int i=0;i<codeId.length;i++) {
			String codeType = codeId[i];
			try	{
				List codeList = new ArrayList(this.getCode(codeType));
				map.put(codeType, codeList);
			}
			catch(Exception e) {
				
			}
		}
		return map;
	}
}
