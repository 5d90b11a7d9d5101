/*
 * Returns fixed test identity values: login "testuser", full name "Test User", user id 999 and
 * client IP "localhost". Context, subject, groups, channel, session id and permission are all
 * null.
 */
package com.ssm.common.sec;

import java.security.Permission;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

public class TestUserEnviroment implements UserEnvironment {


    
    /**
     * Shared by every instance and private. Since setAttribute ignores its arguments, this map
     * stays empty and getAttribute returns null for any key.
     */
    private static final Map TESTMAP = new HashMap();
    
    // Used as a Test UserID
    private static final int TEST_USER_ID = 999;

    public LoginContext getLoginContext() {
        return null;
    }

    public Subject getSubject() {
        return null;
    }

    public String getLoginName() {
         return "testuser";
    }

    /**
     * @return Returns the fullName.
     */
    public String getFullName() {
        return "Test User";
    }

    /**
     * @return Returns the userId.
     */
    public int getUserId() {
        return TEST_USER_ID;
    }

    public Principal[] getGroups() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getSessionId() {
        return null;
    }

    public String getClientIp() {
        return "localhost";
    }
   
    public Permission getPermission(String role) {
        return null;
    }

    public void setPermission(String role, Permission permission) {

    }
    
    public Object getAttribute(String key) {
        return TESTMAP.get(key);
    }
    
    public void setAttribute(String key, Object object) {
    }
}
