/*
 * Builds lists of reference codes from XML files and caches them per module through the
 * CodeProviderFactory. Callers register one or more files for a module, each at a level, with
 * addCode; each file is parsed into a map from code type to SystemCodeArrayList and merged into
 * the module's cached map. getCode splits a "module.type" value, reads the module map from the
 * cache, and rebuilds it from every registered file through reload when the cache has no entry.
 * When two files define the same code type, the list from the file with the higher level wins.
 */
package com.ssm.common.code.dao.imp;

import com.ssm.common.code.CodeProvider;
import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.code.imp.GenericCodeProvider;
import com.ssm.common.data.Module;
import com.ssm.common.io.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.cache.CacheException;
import org.xml.sax.SAXException;

public class SystemCodeProvider implements CodeProvider
{
    protected static Log log = LogFactory.getLog(SystemCodeProvider.class);
    private CodeProviderFactory codeProviderFactory;
    /**
     * Maps each registered Module key (module code plus level) to its XML file path, so reload can
     * parse those files again after the cache entry is gone.
     */
    private Map entryMap = Collections.synchronizedMap(new HashMap());

    public SystemCodeProvider()
    {
        super();
    }

    public List getCode(String codeProviderValue)
    {
        String moduleCode = GenericCodeProvider.getModuleCodeValue(codeProviderValue);
        String codeType = GenericCodeProvider.getCodeTypeValue(codeProviderValue);
        Map codeList = null;
        List foundCodeList = null;
        try
        {
            // Cache keys are the class name, a colon and the module code, so all code types of one
            // module share a single cached map.
            codeList = (Map) codeProviderFactory.getFromCache(SystemCodeProvider.class.getName() + ":" + moduleCode);
            if (codeList == null)
            {
                // On a cache miss, every file registered for this module is parsed again; if none
                // can be loaded, the second lookup still finds nothing and an empty list is
                // returned.
                reload(moduleCode);
                codeList = (Map) codeProviderFactory.getFromCache(SystemCodeProvider.class.getName() + ":" + moduleCode);
                if (codeList == null)
                {
                    return Collections.EMPTY_LIST;
                }
                else
                {
                    foundCodeList = (List) codeList.get(codeType);
                }
            }
            else
            {
                foundCodeList = (List) codeList.get(codeType);
            }
        }
        catch (CacheException e)
        {
            log.error(e.getMessage(), e);
        }
        if (foundCodeList != null)
        {
            return foundCodeList;
        }
        else
        {
            return Collections.EMPTY_LIST;
        }
    }

    public void addCode(String moduleCode, String filePath)
    {
        addCode(moduleCode, filePath, 1);
    }

    /**
     * Level decides precedence in mergeCodes; a code type from a higher-level file replaces the
     * same type from a lower one.
     */
    public void addCode(String moduleCode, String filePath, int level)
    {
        Module entry = new Module(moduleCode, level);
        // A Module key that is already registered is ignored, so registering the same module and
        // level twice does not parse the file again.
        if (!entryMap.containsKey(entry))
        {
            // The path is recorded before parsing, so reload can still retry this file later even
            // if this first parse fails.
            entryMap.put(entry, filePath);
            try
            {
                Object codeList = parseXmlFile(filePath);
                if (codeList == null)
                {
                    return;
                }
                Hashtable tmpCodeList = (Hashtable) codeList;
                mergeSystemCodeList(moduleCode, tmpCodeList, level);
            }
            catch (Exception ex)
            {
                log.error("error reading module " + moduleCode + " using config file " + filePath, ex);
            }
        }
    }

    /**
     * Each codeHdr element becomes a SystemCodeArrayList that is put into the root Hashtable under
     * its name attribute. Each codeDet or grpCodeDet child becomes a code object that takes its
     * attributes as properties, gets a locale-to-description map from its lang/locale children,
     * and is then added to the list.
     */
    private Object parseXmlFile(String filePath) throws IOException, SAXException, UnsupportedEncodingException
    {
        InputStream fileStream = IOUtil.getInputStream(filePath);
        Object codeList;
        Digester dig = new Digester();
        dig.setClassLoader(this.getClass().getClassLoader());
        dig.addObjectCreate("codeHdrs", Hashtable.class);
        dig.addCallMethod("codeHdrs/codeHdr", "put", 2);
        dig.addObjectCreate("codeHdrs/codeHdr", SystemCodeArrayList.class);
        dig.addCallParam("codeHdrs/codeHdr", 0, "name");
        dig.addCallParam("codeHdrs/codeHdr", 1, 0);
        dig.addObjectCreate("codeHdrs/codeHdr/codeDet", com.ssm.common.code.imp.GenericRefCodeWithValues.class);
        dig.addSetProperties("codeHdrs/codeHdr/codeDet");
        dig.addObjectCreate("codeHdrs/codeHdr/codeDet/lang", HashMap.class);
        dig.addCallMethod("codeHdrs/codeHdr/codeDet/lang/locale", "put", 2);
        dig.addCallParam("codeHdrs/codeHdr/codeDet/lang/locale", 0, "name");
        dig.addCallParam("codeHdrs/codeHdr/codeDet/lang/locale", 1, "desc");
        dig.addSetNext("codeHdrs/codeHdr/codeDet/lang", "setMltDescMap", "java.util.HashMap");
        dig.addSetNext("codeHdrs/codeHdr/codeDet", "add");
        // for ref grp code
        dig.addObjectCreate("codeHdrs/codeHdr/grpCodeDet", com.ssm.common.code.imp.GenericRefGroupCodeWithValues.class);
        dig.addSetProperties("codeHdrs/codeHdr/grpCodeDet");
        dig.addObjectCreate("codeHdrs/codeHdr/grpCodeDet/lang", HashMap.class);
        dig.addCallMethod("codeHdrs/codeHdr/grpCodeDet/lang/locale", "put", 2);
        dig.addCallParam("codeHdrs/codeHdr/grpCodeDet/lang/locale", 0, "name");
        dig.addCallParam("codeHdrs/codeHdr/grpCodeDet/lang/locale", 1, "desc");
        dig.addSetNext("codeHdrs/codeHdr/grpCodeDet/lang", "setMltDescMap", "java.util.HashMap");
        dig.addSetNext("codeHdrs/codeHdr/grpCodeDet", "add");
        // parse
        try
        {
            // The file is always read as UTF-8, whatever its XML declaration says; the finally
            // block closes the stream even when parsing throws.
            codeList = dig.parse(new InputStreamReader(fileStream, "UTF-8"));
        }
        finally
        {
            fileStream.close();
        }
        return codeList;
    }

    private void mergeSystemCodeList(String moduleCode, Hashtable tmpCodeList, int level)
    {
        if (tmpCodeList != null)
        {
            Iterator itr = tmpCodeList.values().iterator();
            while (itr.hasNext())
            {
                SystemCodeArrayList tmpSysList = (SystemCodeArrayList) itr.next();
                // Every list from the file is stamped with the file's level before merging,
                // because mergeCodes compares these levels.
                tmpSysList.setLevel(level);
            }
        }
        String cacheKey = SystemCodeProvider.class.getName() + ":" + moduleCode;
        Map codeList = (Map) codeProviderFactory.getFromCache(cacheKey);
        // if found merge
        codeList = mergeCodes(tmpCodeList, cacheKey, codeList);
        codeProviderFactory.setToCache(cacheKey, codeList);
    }

    /**
     * When nothing is cached yet, the incoming map itself becomes the module map. Otherwise the
     * cached map is changed in place: new types are added, and a type is replaced only on a
     * strictly higher level. For example, a cached level 1 list stays when the incoming list is
     * also level 1, and is replaced when the incoming one is level 2.
     */
    private Map mergeCodes(Map tmpCodeList, String cacheKey, Map codeList)
    {
        if (codeList != null)
        {
            Iterator iter = tmpCodeList.keySet().iterator();
            while (iter.hasNext())
            {
                String codeTypeKey = (String) iter.next();
                SystemCodeArrayList tmpSysList = (SystemCodeArrayList) tmpCodeList.get(codeTypeKey);
                SystemCodeArrayList orgSysList = (SystemCodeArrayList) codeList.get(codeTypeKey);
                if (orgSysList == null)
                {
                    codeList.put(codeTypeKey, tmpSysList);
                }
                else
                {
                    if (tmpSysList.getLevel() > orgSysList.getLevel())
                    {
                        codeList.put(codeTypeKey, tmpSysList);
                    }
                }
            }
            return codeList;
        }
        else
        {
            return tmpCodeList;
        }
    }

    public void setCodeProviderFactory(CodeProviderFactory codeProviderFactoryValue)
    {
        codeProviderFactory = codeProviderFactoryValue;
    }

    /**
     * Holds both this instance's lock and entryMap's lock, so reloads do not overlap and no
     * registration changes entryMap during the rebuild.
     */
    private synchronized void reload(String moduleCode)
    {
        synchronized (entryMap)
        {
            log.debug("SystemCodeProvider.reload module " + moduleCode);
            String cacheKey = SystemCodeProvider.class.getName() + ":" + moduleCode;
            // The keys are copied to an array; the loop then walks every registered module and
            // keeps only those whose module code matches.
            Module[] keyArray = (Module[]) entryMap.keySet().toArray(new Module[0]);
            Map codeList;
            Module tmpProviderKey = null;
            String filePath = null;

            try
            {
                // The old entry is dropped first so the map is rebuilt from the files alone; a
                // failure to remove it is ignored.
                codeProviderFactory.removeFromCache(cacheKey);
            }
            catch (CacheException ex)
            {
            }
            codeList = null;
            for (int i = 0; i < keyArray.length; i++)
            {
                tmpProviderKey = keyArray[i];
                if (tmpProviderKey.getModuleCode().equals(moduleCode))
                {
                    filePath = (String) entryMap.get(tmpProviderKey);
                }
                else
                {
                    continue;
                }
                try
                {
                    Map tmpCodeList = (Map) parseXmlFile(filePath);
                    if (tmpCodeList != null)
                    {
                        Iterator itr = tmpCodeList.values().iterator();
                        while (itr.hasNext())
                        {
                            SystemCodeArrayList tmpSysList = (SystemCodeArrayList) itr.next();
                            tmpSysList.setLevel(tmpProviderKey.getLevel());
                        }
                        // Each file's lists carry that file's level, so the higher level wins
                        // whatever order the keys come in; only files of equal level depend on
                        // that order.
                        codeList = mergeCodes(tmpCodeList, cacheKey, codeList);
                    }

                }
                catch (Exception ex)
                {
                    // One unreadable file is logged and skipped, and the remaining files for the
                    // module are still merged.
                    log.error("error reading module " + moduleCode + " using config file " + filePath, ex);
                }
            }
            // The cache is written only if at least one file was loaded; otherwise the entry stays
            // absent.
            if (codeList != null)
            {
                codeProviderFactory.setToCache(cacheKey, codeList);
            }
        }
    }
}
