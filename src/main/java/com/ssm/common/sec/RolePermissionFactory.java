package com.ssm.common.sec;

import com.ssm.common.data.Module;
import com.ssm.common.io.util.IOUtil;
import com.ssm.common.util.DtdResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.collections.FastHashMap;
import org.apache.commons.digester.Digester;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RolePermissionFactory{

    private static final Log log = LogFactory.getLog(RolePermissionFactory.class);
    /**
     * Role name Collection
     */
    private FastHashMap rolePermissionMap = new FastHashMap();
    /**
     * all Role definition under a module 
     */
    private Map allRolesMap = new HashMap();    
    /**
     * Keyed by module code and level, so adding the same module at a different level loads its
     * files again as a separate entry.
     */
    private Map pathnamesMap = new HashMap();
    
    private boolean initialized = false;
    
    public void addRole(String moduleCode, String pathnames) {
        addRole(moduleCode, pathnames, 1);
    }    
    
    /**
     * add each role definition file to available role list
     * 
     * @param moduleCode
     * @param pathnames
     * @param level
     */
    public void addRole(String moduleCode, String pathnames, int level) {   
        Module module = new Module(moduleCode, level);
        // A module and level pair is loaded once; a repeated call with new pathnames is ignored
        // and the first pathnames are kept for reload().
        if(!pathnamesMap.containsKey(module)){
            pathnamesMap.put(module, pathnames);
            loadRolePermissionConfig(moduleCode, pathnames, level);
        }
    }

    /**
     * merge higher level role with base level role
     * 
     * @param baseRole
     * @param hlRole
     */
    private void mergeRole(Role baseRole, Role hlRole) {
        // merge according to Operation Access and Field Access
        // only merge extend and label if high level have it
        // baseRole will be the final object
        if(StringUtils.isNotBlank(hlRole.getExtends())){
            // Extends and label are replaced only by non-blank higher level values; blanks keep
            // the base value.
            baseRole.setExtends(hlRole.getExtends());
        }
        if(StringUtils.isNotBlank(hlRole.getLabel())){
            baseRole.setLabel(hlRole.getLabel());
        }
        baseRole.addCodeTypes(hlRole.getCodeTypes()); // merge record access here
        // merge Operation Access
        List hlOps = hlRole.getOperation();
        if(hlOps!=null){
            Iterator iter = hlOps.iterator();
            while (iter.hasNext()) {
                Operation op = (Operation)iter.next();
                // A remove entry drops the base operation of that name and adds nothing from the
                // higher level.
                if(op.isRemove()){
                    baseRole.removeOperation(op.getName());
                    continue;
                }
                // find a op similar to this
                Operation baseOp = baseRole.getOperation(op.getName());
                if(baseOp==null){
                    baseRole.addOperation(op);
                }else{
                    // Same-named operations are combined: classes, methods and code types from the
                    // higher level are appended, never replacing the base ones.
                    baseOp.appendClazzMethod(op.getClazzMethod());
                    baseOp.appendMethod(op.getMethod());                    
                    baseOp.addCodeTypes(op.getCodeTypes());
                }
            }
        }
        
        // merge Field Access
        List fieldNames = hlRole.getFieldNames();
        if(fieldNames!=null){
            Iterator iter = fieldNames.iterator();
            while (iter.hasNext()) {
                FormAccess formAccess = (FormAccess)iter.next();
                // find a form similar to this
                FormAccess baseFormAccess = baseRole.getForm(formAccess.getName());
                if(baseFormAccess==null){
                    baseRole.addForm(formAccess);
                }else{
                    //merge field inside FormAccess 
                    baseFormAccess.appendFieldAccess(formAccess.getSetFieldAccess());
                }
            }
        }
        
    }

    /**
     * combine all role under a specific name into one
     *
     */
    private void initializeRole(){
        Iterator roleNameIter = allRolesMap.keySet().iterator();
        while (roleNameIter.hasNext()) {
            String roleName = (String)roleNameIter.next();
            List roles = (List)allRolesMap.get(roleName);
            if(roles!=null && !roles.isEmpty()){                
                // Sorting relies on Role's ordering, which puts the base role first; every later
                // entry is merged into that one object.
                Collections.sort(roles);
                // merge for all role under this role name
                
                // get the base level role
                Role baseRole = (Role) roles.get(0);
                // starting from the 2nd role, merge each higher level role into the base
                for(int i=1;i<roles.size();i++){
                    Role hlRole = (Role) roles.get(i);
                    mergeRole(baseRole,hlRole);
                }
                // put this role to role collection
                rolePermissionMap.put(roleName, baseRole);
            }                
        }
        // initialise access map for each combined role
        if(rolePermissionMap!=null && !rolePermissionMap.isEmpty()){
            Iterator iter = rolePermissionMap.values().iterator();
            while (iter.hasNext()) {
                Role role = (Role)iter.next();
                if(log.isDebugEnabled()){
                    log.debug(new StringBuffer("Initializing Role [name=")
                            .append(role.getName())
                            .append(",parentRole=[").append(role.getExtends()).append("]")
                            .toString());
                    
                }
                // Runs only after every name is merged, because a role may extend another and
                // initialize() is given the whole map to look the parent up.
                role.initialize(rolePermissionMap);
            }
        }
        initialized = true;
        //change rolePermissionMap to fast mode, so it will be non-synchronized. 
        //clear() changes it back to unfast
        rolePermissionMap.setFast(true);
    }
    
    /**
     * Loads the Role config files and parses them using the apache digester.
     * 
     * @param moduleCode module the loaded roles belong to
     * @param pathnames  paths of the role config files, can be comma separated
     * @param level      level assigned to the loaded roles
     */
    private void loadRolePermissionConfig(String moduleCode, String pathnames, int level) {
        if(pathnames!=null && pathnames.length()>0){
            // Pathnames are comma separated; each token is trimmed, so "a.xml, b.xml" loads two
            // files.
            StringTokenizer st = new StringTokenizer(pathnames,",");
            while(st.hasMoreElements()){
                String rolePermissionConfig = st.nextToken().trim();
                InputStream input = null;
                List role = new ArrayList();
                if(log.isInfoEnabled()){
                    log.info(new StringBuffer("Loading role permission config file from '")
                            .append(rolePermissionConfig).append("'")
                    .toString());
                }
                
                try {
                    input = IOUtil.getInputStream(rolePermissionConfig);
                    if (input == null) {
                        log.error(new StringBuffer("Skipping role permission config file from '")
                                .append(rolePermissionConfig)
                                .append("'.  No stream could be opened.")
                                .toString());
                        // move to next resource        
                        continue;
                    }
                    if(log.isInfoEnabled()){
                        log.info(new StringBuffer("Loaded successfully file from '")
                                .append(rolePermissionConfig).append("'")
                        .toString());
                    }
                    try {
                        Digester digester = new Digester();
                        // tell the digester how should we resolve the DTD
                        digester.setEntityResolver(new DtdResolver());
                        // Validation needs the DTD, resolved through DtdResolver, so a file that
                        // fails the DTD is logged and skipped.
                        digester.setValidating(true);
                        // set the class loader to load here
                        digester.setClassLoader(getClass().getClassLoader());
                        // root should be roles type
                        digester.addObjectCreate("roles",ArrayList.class);
                        // add Role object when we meet this role element
                        digester.addObjectCreate("roles/role", Role.class);
                        // set the properties for this Role object
                        digester.addSetNext("roles/role", "add"); // to add role to root
                        digester.addSetProperties("roles/role");
                        // add codeType to Role
                        digester.addCallMethod("roles/role/recordAccess/codeType", "addCodeTypes", 1);
                        digester.addCallParam("roles/role/recordAccess/codeType", 0);

                        // add form 
                        digester.addObjectCreate("roles/role/fieldAccess/form", FormAccess.class);
                        digester.addSetProperties("roles/role/fieldAccess/form");
                        // add field to form
                        digester.addObjectCreate("roles/role/fieldAccess/form/field", FieldAccess.class);
                        digester.addSetProperties("roles/role/fieldAccess/form/field");
                        digester.addSetNext("roles/role/fieldAccess/form/field", "addFieldAccess");
                        digester.addSetNext("roles/role/fieldAccess/form", "addForm");
                        // add operation object when we meet this role element
                        digester.addObjectCreate("roles/role/op",Operation.class);
                        digester.addSetProperties("roles/role/op");
                        // add clazz
                        digester.addObjectCreate("roles/role/op/class",Clazz.class);
                        digester.addSetProperties("roles/role/op/class");
                        digester.addCallMethod("roles/role/op/class/method", "addMethod", 1);
                        digester.addCallParam("roles/role/op/class/method", 0);
                        digester.addSetNext("roles/role/op/class","addClazz");
                        // add method to operation
                        digester.addCallMethod("roles/role/op/method", "addMethod", 1);
                        digester.addCallParam("roles/role/op/method", 0);
                        digester.addCallMethod("roles/role/op/recordAccess/codeType", "addCodeTypes", 1);
                        digester.addCallParam("roles/role/op/recordAccess/codeType", 0);
                        
                        digester.addSetNext("roles/role/op","addOperation");

                        // Root is the ArrayList created for the "roles" element, holding every
                        // Role in document order.
                        Object root = digester.parse(input);
                        if (root != null) {
                            role = (List)root;
                            
                            for(int i=0;i<role.size();i++){
                                Role roleItem = (Role)role.get(i);
                                // set level to role 
                                roleItem.setLevel(level);
                                roleItem.setModuleCode(moduleCode);
                                List old = (List)allRolesMap.get(roleItem.getName());
                                if(log.isInfoEnabled()){
                                    log.info(new StringBuffer("Loaded role permission from '")
                                            .append(moduleCode)
                                            .append("' with role '").append(roleItem.getName()).append("' and level ")
                                            .append(level)
                                            .toString());
                                }
                                if(old==null){
                                    old =  new ArrayList();
                                } 
                                old.add(roleItem);
                                // put these new list back
                                allRolesMap.put(roleItem.getName(), old);
                            }                            
                        } else {
                            if(log.isInfoEnabled()){
                                log.info(new StringBuffer("root from digester ==").append(root).toString());    
                            }
                            // nothing parsed: stop loading the remaining files
                            return;
                        }
                    } catch (Throwable e) {
                        if (log.isErrorEnabled()) {                        
                            log.error(new StringBuffer("Loading role permission config file from '")
                                  .append(rolePermissionConfig)
                                  .append("'")
                              .toString(), e);
                            // The continue sits inside the log-level check; either way the loop
                            // moves to the next file, since nothing follows this catch in the loop
                            // body.
                            continue;
                        }
                    }

                } catch (IOException e) {
                    log.error(new StringBuffer("Skipping role permission config file from '")
                            .append(rolePermissionConfig)
                            .append("'.  No stream could be opened.")
                            .toString(), e);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            log.debug(e);
                        }
                    }
                }
            }
        }
    }

    
    /**
     * returns a collection of all Role
     * 
     * @return a map of role name to Role
     */
    public Map getRolePermissionMap() {
        // The first read merges everything loaded so far; roles added afterwards are not merged
        // until clear() or reload().
        if(!initialized) {
            initializeRole();
        }
        return rolePermissionMap;
    }
    
    /**
     * get the Role by its name
     * 
     * @param roleName a role name
     * @return the Role
     */
    public Role getRolePermission(String roleName) {
        if(!initialized) {
            initializeRole();
        }
        return (Role)rolePermissionMap.get(roleName);
    }
    
    /**
     * clear all role
     *
     */
    public void clear(){
        
        // pathnamesMap is kept so reload() can read the same files again; it also means addRole()
        // for a known module still does nothing after clear().
        allRolesMap.clear();
        rolePermissionMap.clear();
        initialized = false;
        // when a mode change to unfast, make it synchronized. every time add the new pathname can do reinitialize
        rolePermissionMap.setFast(false);
    }
    
    /**
     * clear all role then reload
     *
     */
    public void reload(){
        clear();
        if(pathnamesMap!=null && !pathnamesMap.isEmpty()){
            Object[] keys = pathnamesMap.keySet().toArray();
            Module module = null;
            for(int i=0;i<keys.length;i++){
                module = (Module) keys[i];
                loadRolePermissionConfig(module.getModuleCode(), (String)pathnamesMap.get(module), module.getLevel());
            }
        }
        // Merges eagerly instead of waiting for the first read.
        initializeRole();
    }
}
