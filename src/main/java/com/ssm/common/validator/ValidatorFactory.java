/*
 * Loads comma-separated validation rule files per module code and level, and keeps one merged
 * resources object for each module. Each addResource call parses its files into a
 * LevelValidatorResources and appends it to the module's list. It then sorts the list by level and
 * merges every higher level into the lowest one, which getValidatorResource returns. Pathnames are
 * recorded per module and level so that reload can clear and rebuild everything.
 */
package com.ssm.common.validator;

import com.ssm.common.data.Module;
import com.ssm.common.io.util.IOUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.ValidatorResources;
import org.xml.sax.SAXException;

public class ValidatorFactory {

	private Log log;

	/**
	 * Merged resources served per module code; getValidatorResource returns null for a code with
	 * nothing loaded.
	 */
	private Map validatorResourcesMap;

	/**
	 * For each module code, the list of every loaded level, kept so a later load can merge them
	 * again.
	 */
	private Map allLevelValidatorResourceMap;
	
	/**
	 * Keyed by Module, built from module code plus level; the value is the raw comma-separated
	 * pathnames string.
	 */
	private Map pathnamesMap;

	private boolean stopOnFirstError;
	
	public ValidatorFactory() {
		this.log = LogFactory.getLog(ValidatorFactory.class);
		
		this.validatorResourcesMap = new HashMap();
		this.allLevelValidatorResourceMap = new HashMap();
		this.pathnamesMap = new HashMap();
		this.stopOnFirstError = true;
	}

	/**
	 * 加载资源文件
	 * 
	 * @param pathnames
	 * @throws Exception
	 */
	public void addResource(String moduleCode, String pathnames) throws Exception {
		addResource(moduleCode, pathnames, 1);
	}

	/**
	 * 模块可以根据pathnames里面的资源定义实现重载， 后定义的资源文件会覆盖前面定义的同名的错误返回
	 * 
	 * @param pathnames
	 * @throws Exception
	 */
	public void addResource(String moduleCode, String pathnames, int level) throws Exception {
		if (pathnames!=null && pathnames.length()>0) {
			Module module = new Module(moduleCode, level);
			// An equal Module already recorded makes the call a no-op, so loading the same module
			// and level twice does nothing until reload.
			if (pathnamesMap.containsKey(module)) {
				return;
			}
			pathnamesMap.put(module, pathnames);
			
			// Each comma-separated token is trimmed and opened in order, and all the streams are
			// parsed together into one resources object for this level.
			StringTokenizer st = new StringTokenizer(pathnames, ",");
			List streamList = new ArrayList();
			try {
				while (st.hasMoreTokens()) {
					String validatorRules = st.nextToken().trim();

					if (log.isInfoEnabled()) {
						log.info("Loading validation rules file from '"
								+ validatorRules + "'");
					}
					
					InputStream input = this.loadResource(validatorRules);
					
					if (input == null) {
						throw new Exception("Skipping validation rules file from '"
										+ validatorRules + "'.  No stream could be opened.");
					}
			
					BufferedInputStream bis = new BufferedInputStream(input);
					streamList.add(bis);
				}
				
				int streamSize = streamList.size();
				InputStream[] streamArray = new InputStream[streamSize];
				for (int streamIndex=0; streamIndex<streamSize; streamIndex++) {
					InputStream is = (InputStream) streamList.get(streamIndex);
					streamArray[streamIndex] = is;
				}
				
				LevelValidatorResources vr = new LevelValidatorResources(streamArray);
				vr.setLevel(level);
				addToAllLevelValidatorResourceMap(moduleCode, vr);
				processAllLevelValidatorResourceMap(moduleCode);
			} catch (SAXException sex) {
				log.error("Skipping all validation", sex);
				throw new Exception(sex);
			} finally {
				Iterator streamIterator = streamList.iterator();
				while (streamIterator.hasNext()) {
					InputStream is = (InputStream) streamIterator.next();
					is.close();
				}
			}
		}
	}

	private void processAllLevelValidatorResourceMap(String moduleCode) {
		List list = (List) allLevelValidatorResourceMap.get(moduleCode);
		if (list!=null) {
			if (list.size()==1) {
				this.validatorResourcesMap.put(moduleCode, list.get(0));
			} else {
				// Example: level 2 is loaded, then level 1; the sorted list is [1,2], so level 1
				// becomes the base and level 2's same-key fields replace its own. The base object
				// is changed in place, so each later call merges onto it again.
				Collections.sort(list);
				LevelValidatorResources baseValidatorResources = (LevelValidatorResources) list.get(0);
				for (int i=1; i<list.size(); i++) {
					LevelValidatorResources hlValidatorResources = (LevelValidatorResources) list.get(i);
					baseValidatorResources.mergeValidatorResources(hlValidatorResources);
				}
				validatorResourcesMap.put(moduleCode, baseValidatorResources);
			}
		}
	}

	private void addToAllLevelValidatorResourceMap(String moduleCode, LevelValidatorResources vr) {
		List list = (List) allLevelValidatorResourceMap.get(moduleCode);
		if (list==null) {
			list = new ArrayList();
		}
		list.add(vr);
		allLevelValidatorResourceMap.put(moduleCode, list);
	}

	protected InputStream loadResource(String pathname) throws IOException {
		return IOUtil.getInputStream(pathname);
	}

	public Map getValidatorResourcesMap() {
		return validatorResourcesMap;
	}

	public ValidatorResources getValidatorResource(String moduleCode) {
		return (ValidatorResources) validatorResourcesMap.get(moduleCode);
	}
	
	public void clear() {
		// Recorded pathnames are kept, which reload relies on.
		this.validatorResourcesMap.clear();
		this.allLevelValidatorResourceMap.clear();
	}
	
	public void clear(String moduleCode) {
		// Pathnames stay recorded, so addResource for the same module and level is ignored until
		// reload.
		this.validatorResourcesMap.remove(moduleCode);
		this.allLevelValidatorResourceMap.remove(moduleCode);
	}
	
	/**
	 * Rebuilds everything from the recorded pathnames, which addResource records again.
	 */
	public void reload() throws Exception {
		this.clear();
		if (pathnamesMap==null || pathnamesMap.isEmpty()) {
			return;
		}
		// The copy is taken before pathnamesMap is cleared because addResource records each entry
		// again. Iteration order does not matter, since levels are sorted when merged.
		Map recordedMap = new HashMap(pathnamesMap);
		pathnamesMap.clear();
		Object[] moduleCodes = recordedMap.keySet().toArray();
		Module module = null;
		for (int i=0;i<moduleCodes.length;i++) {
			module = (Module) moduleCodes[i];
			addResource(module.getModuleCode(), (String) recordedMap.get(module), module.getLevel());
		}
	}

	public boolean isStopOnFirstError() {
		return stopOnFirstError;
	}

	public void setStopOnFirstError(boolean stopOnFirstError) {
		this.stopOnFirstError = stopOnFirstError;
	}
}
