package com.ssm.common.sec;

import java.security.Permission;
import java.security.Principal;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

/**
 * Per-user view of the login and session, plus a keyed attribute store used with the constants
 * below.
 */
public interface UserEnvironment{
    
    /**
     * The constants below are key names meant for getAttribute() and setAttribute().
     */
    String APP_REF_NO = "APP_REF_NO";
    
    String AMEND_REQ_INDEX = "AMEND_REQ_INDEX";
    
    String AMEND_IND = "AMEND_IND";

    /**
     * Store the setup of which fields (in base table) to amend in DB.
     */
    String AMEND_FIELDS_SETUP = "AMEND_FIELDS_SETUP";
    
    String IS_BROWSE_ARCHV = "IS_BROWSE_ARCHV";
    
    String IS_ISLAMIC = "IS_ISLAMIC";
    
    /**
     * Channel name used as the default where none is given.
     */
    String DEFAULT_CHANNEL = "web";
    
    /**
     * Gets the LoginContext from the UserEvironment
     * 
     * @return the LoginContext
     */
    LoginContext getLoginContext();

    /**
     * Gets the Subject from the UserEnvironment
     * 
     * @return the Subject
     */
    Subject getSubject();

    /**
     * Gets the loginName from the user Environment
     * 
     * @return String representing the loginName
     */
    String getLoginName();

    /**
     * Gets the fullName from the user Environment
     * 
     * @return String representing the fullName
     */    
    String getFullName();

    /**
     * Gets the userId from the user Environment
     * 
     * @return int representing the userId
     */
    int getUserId();    

    /**
     * Gets the Array of Groups the User belongs to from the user Environment
     * 
     * @return Array of Groups 
     */    
    Principal[] getGroups();

    /**
     * Gets the channel from the user Environment
     * 
     * @return String representing the channel
     */
    String getChannel();

    /**
     * Gets the sessionId from the user Environment
     * 
     * @return String representing the sessionId
     */
    String getSessionId();

    /**
     * Gets the Privileges for the given Role
     * 
     * @param role String representing the role
     * @return Permission object which the user would map to the role
     * 
     */    
    Permission getPermission(String role);

    /**
     * Set the Privileges for the given Role
     * 
     * @param role String representing the role
     * @param permission Permission object to be mapped to the role
     * 
     */    
    void setPermission(String role, Permission permission);
    
    /**
     * Gets the clientIp from the user Environment
     * 
     * @return String representing the clientIp
     */
    String getClientIp();    
    
    /**
     * Returns null for a key that was never set; implementations may also ignore stored values.
     */
    Object getAttribute(String key);
    void setAttribute(String key, Object object);
}
