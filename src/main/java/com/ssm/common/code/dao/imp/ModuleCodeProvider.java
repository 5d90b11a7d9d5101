/*
 * Loads code dictionaries for named modules from XML files and keeps them in a cache supplied by
 * the factory. Each cache key is this class name, then ':', then the module code. addCode records
 * each module and level with its file path in entryMap, parses the file with Digester and merges
 * the result into the cached map of code type to provider. When two providers share a code type,
 * the higher level wins. When a lookup misses the cache, reload rebuilds that module's map by
 * re-parsing every file registered for the module code, and the listing methods walk moduleCodeSet
 * to build combined lists. setCodeProviderFactory must be called before any other method.
 */
package com.ssm.common.code.dao.imp;

import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.code.RefCode;
import com.ssm.common.code.imp.GenericCodeProvider;
import com.ssm.common.code.imp.GenericRefCode;
import com.ssm.common.data.Module;
import com.ssm.common.io.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.cache.CacheException;
import org.xml.sax.SAXException;

public class ModuleCodeProvider {
	protected static Log log = LogFactory.getLog(ModuleCodeProvider.class);

	private CodeProviderFactory codeProviderFactory;
	// <Module, filePath>
	private Map entryMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Module codes registered through addCode; the list methods iterate over this set rather than
	 * over entryMap.
	 */
	private Set moduleCodeSet = new HashSet();
    
	public GenericCodeProvider getCode(String codeKey) {
		Map map = null;
		// The module code selects the cached map and the code type selects the entry within it.
		String moduleCode = GenericCodeProvider.getModuleCodeValue(codeKey);
		String codeType = GenericCodeProvider.getCodeTypeValue(codeKey);
		try {
			map = (Map) codeProviderFactory.getFromCache(ModuleCodeProvider.class
					.getName()
					+ ":" + moduleCode);

			// A cache miss triggers a rebuild from the registered files; if the module has no
			// registered file or every file fails to parse, nothing is cached and null is
			// returned.
			if (map == null) {
				reload(moduleCode);

				map = (Map) codeProviderFactory.getFromCache(ModuleCodeProvider.class
						.getName()
						+ ":" + moduleCode);
				if (map == null)
					return null;
			}
		} catch (CacheException e) {
			log.error(e.getMessage(), e);
		}
		return (GenericCodeProvider) map.get(codeType);
	}

	public List getCodes(String moduleCode) {
		Map map = null;
		try {
			map = (Map) codeProviderFactory.getFromCache(ModuleCodeProvider.class.getName()
					+ ":" + moduleCode);
			if (map == null) {
				reload(moduleCode);
				map = (Map) codeProviderFactory.getFromCache(ModuleCodeProvider.class
						.getName()
						+ ":" + moduleCode);
				if (map == null)
					return null;
			}
		} catch (CacheException e) {
			e.printStackTrace();
		}

		// Returns a new list holding the cached map's providers in the map's iteration order.
		return new ArrayList(map.values());
	}

	/**
	 * 重载addCode, level默认1
	 * 
	 * @param moduleCode
	 * @param filePath
	 */
	public void addCode(String moduleCode, String filePath) {
		addCode(moduleCode, filePath, 1);
	}

	/**
	 * 装载模块所有字典
	 */
	public void addCode(String moduleCode, String filePath, int level) {

		Module module = new Module(moduleCode, level);
		// When entryMap already holds an equal Module key, the call does nothing, so the same file
		// is not parsed twice.
		if (!entryMap.containsKey(module)) {
			// The path is recorded before parsing, so a later reload retries this file even if
			// parsing fails now.
			entryMap.put(module, filePath);
			moduleCodeSet.add(moduleCode);
			try {
				HashMap codeProviders = (HashMap) parseXMLFile(filePath);

				Object[] keySet = codeProviders.keySet().toArray();
				GenericCodeProvider codeProvider = null;
				for (int i = 0; i < keySet.length; i++) {
					codeProvider = (GenericCodeProvider) codeProviders
							.get(keySet[i]);
					// Each parsed provider is stamped with the module code as its group, its code
					// from getCode_, and the registration level that mergeCodes compares.
					codeProvider.setGroup(moduleCode);
					codeProvider.setCode(codeProvider.getCode_());
					codeProvider.setLevel(level);
				}

				mergeCodeProviders(moduleCode, codeProviders, level);
                
			} catch (Exception ex) {
				log.error("error reading module " + moduleCode
						+ " using config file " + filePath, ex);
			}
		}
	}

    private Object parseXMLFile(String filePath) throws IOException,
            SAXException, UnsupportedEncodingException {
		InputStream input = IOUtil.getInputStream(filePath);
		Digester digester = new Digester();
		// Digester loads the classes named in its rules through this class's loader.
		digester.setClassLoader(this.getClass().getClassLoader());
		// do not resolve external entities
		try {
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException | SAXException e) {
			log.warn("could not disable external entities", e);
		}
        
		// The root element becomes a HashMap, and each codeProvider element becomes a
		// GenericCodeProvider whose attributes are set as properties. When that element ends, put
		// is called on the map with the code attribute as key and the provider from stack offset 0
		// as value.
		digester.addObjectCreate("codeProviders", HashMap.class);
		digester.addCallMethod("codeProviders/codeProvider", "put", 2);
        
		digester.addObjectCreate("codeProviders/codeProvider",
				GenericCodeProvider.class);
		digester.addSetProperties("codeProviders/codeProvider");
		digester.addCallParam("codeProviders/codeProvider", 0, "code");
		digester.addCallParam("codeProviders/codeProvider", 1, 0);
        
		// Each nested lang element becomes a HashMap filled from its locale children, name to
		// desc, and is handed to the provider's setMltDescMap when the element ends.
		digester.addObjectCreate("codeProviders/codeProvider/lang",
				HashMap.class);
		digester.addCallMethod("codeProviders/codeProvider/lang/locale",
				"put", 2);
		digester.addCallParam("codeProviders/codeProvider/lang/locale", 0,
				"name");
		digester.addCallParam("codeProviders/codeProvider/lang/locale", 1,
				"desc");
		digester.addSetNext("codeProviders/codeProvider/lang",
				"setMltDescMap", "java.util.HashMap");
        
		Object root = null;
		try {
			// The stream is read as UTF-8 and is closed in the finally block even when parsing
			// throws.
			root = digester.parse(new InputStreamReader(input, "UTF-8"));
		} finally {
			input.close();
		}
		return root;
	}

	/**
	 * 进行同名Module字典合并
	 */
	private void mergeCodeProviders(String moduleCode, HashMap codeProviders,
			int level) {
		// The newly parsed providers are combined with whatever is cached for the module, and the
		// result is written back under the same cache id.
		String cacheId = ModuleCodeProvider.class.getName() + ":" + moduleCode;
		Map existingCodeProviders = (Map) codeProviderFactory
				.getFromCache(cacheId);
		Map newCodes = mergeCodes(codeProviders, cacheId,
				existingCodeProviders);
		codeProviderFactory.setToCache(cacheId, newCodes);
	}

	private Map mergeCodes(Map codeProviders, String cacheId,
			Map existingCodeProviders) {

		// With nothing cached, the parsed map itself becomes the result; otherwise the cached map
		// is changed in place and returned.
		if (existingCodeProviders == null) {
			return codeProviders;
		}

		String codeType;
		GenericCodeProvider codeProvider;
		GenericCodeProvider existingCodeProvider;
		// 同名字典保留level较高者
		for (Iterator codeTypeIter = codeProviders.keySet().iterator(); codeTypeIter
				.hasNext();) {
			codeType = (String) codeTypeIter.next();
			codeProvider = (GenericCodeProvider) codeProviders.get(codeType);
			existingCodeProvider = (GenericCodeProvider) existingCodeProviders
					.get(codeType);
			if (existingCodeProvider == null) {
				existingCodeProviders.put(codeType, codeProvider);
			} else {
				// Only a strictly higher level replaces; on an equal level the provider already
				// present stays. Example: existing level 2 with new level 1 keeps the existing
				// one, while new level 3 replaces it.
				if (codeProvider.getLevel() > existingCodeProvider.getLevel()) {
					existingCodeProviders.put(codeType, codeProvider);
				}
			}

		}
		return existingCodeProviders;
	}

	public void setCodeProviderFactory(CodeProviderFactory factory) {
		this.codeProviderFactory = factory;
	}

	/**
	 * Holds both this object's lock and entryMap's lock, so puts into the synchronized entryMap
	 * wait until the rebuild finishes.
	 */
	private synchronized void reload(String moduleCode) {
		synchronized (entryMap) {
			
			log.debug("ModuleCodeProvider.reload module " + moduleCode);
			String cacheId = ModuleCodeProvider.class.getName() + ":" + moduleCode;

			Object[] keySet = entryMap.keySet().toArray();
			Module module = null;
			String filePath = null;

			try {
				// The old cache entry is dropped first so the rebuild starts empty; a cache
				// failure here is ignored.
				codeProviderFactory.removeFromCache(cacheId);
			} catch (CacheException e) {
			}
			Map codeProviders = null;
			Map existingCodeProviders = null;
			// Every registered Module with this module code contributes, folded in through
			// mergeCodes so the highest level per code type wins; a file that fails to parse is
			// logged and skipped.
			for (int i = 0; i < keySet.length; i++) {
				module = (Module) keySet[i];
				if (!module.getModuleCode().equals(moduleCode)) {
					continue;
				}
				filePath = (String) entryMap.get(keySet[i]);
				try {
					codeProviders = (Map) parseXMLFile(filePath);
					if (codeProviders != null) {
						Object[] keySet2 = codeProviders.keySet()
								.toArray();
						GenericCodeProvider codeProvider = null;
						for (int j = 0; j < keySet2.length; j++) {
							codeProvider = (GenericCodeProvider) codeProviders
									.get(keySet2[j]);
							codeProvider.setGroup(moduleCode);
							codeProvider.setCode(codeProvider.getCode_());
							codeProvider.setLevel(module.getLevel());
						}
					}
					existingCodeProviders = mergeCodes(codeProviders, cacheId,
							existingCodeProviders);
				} catch (Exception ex) {
					log.error("error reading module " + moduleCode
							+ " using config file " + filePath, ex);
				}
			}
			// If no file was merged, the cache stays empty for this module and callers see null.
			if (existingCodeProviders != null) {
				codeProviderFactory
						.setToCache(cacheId, existingCodeProviders);
			}
		}

	}

	public List toRefCode() {
		// Concatenates the providers of every registered module, rebuilding a module from its
		// files where the cache has lost its entry.
		Object[] keySets = moduleCodeSet.toArray();
		List refCodesList = new ArrayList();
		for (int i = 0; i < keySets.length; i++) {
			refCodesList.addAll(getCodes((String) keySets[i]));
		}
		return refCodesList;
	}

	public List toRefGrp() {
		Object[] keySets = moduleCodeSet.toArray();
		List refCodesList = new ArrayList();

		RefCode refcode = null;
		String code = null;
		for (int i = 0; i < keySets.length; i++) {
			code = (String) keySets[i];
			// Each module becomes a group entry whose code and description are both the module
			// code.
			refcode = new GenericRefCode(code, code, null);
			refCodesList.add(refcode);
		}
		return refCodesList;
	}

	public List toRefGrpWithRefCode() {
		Object[] keySets = moduleCodeSet.toArray();
		List refCodesList = new ArrayList();
		List genericCodeProviderList = new ArrayList();

		String moduleCode = null;
		for (int i = 0; i < keySets.length; i++) {
			moduleCode = (String) keySets[i];
			List listCodes = getCodes(moduleCode);
			for (int j = 0; j < listCodes.size(); j++) {
				GenericCodeProvider genericCodeProvider = (GenericCodeProvider) listCodes
						.get(j);
				// Copies are built so the cached providers keep their own codes; the copy's code
				// is qualified with the module, so module A with code B gives "A.B".
				GenericCodeProvider newGCP = new GenericCodeProvider();
				newGCP.setCode(moduleCode + "." + genericCodeProvider.getCode_());
				newGCP.setDesc(genericCodeProvider.getDesc_());
				newGCP.setGroup(genericCodeProvider.getGroup());
				newGCP.setProviderName(genericCodeProvider.getProviderName());
				newGCP.setSeq(genericCodeProvider.getSeq_());
				genericCodeProviderList.add(newGCP);
			}
		}
		refCodesList.addAll(genericCodeProviderList);
		return refCodesList;
	}

}
