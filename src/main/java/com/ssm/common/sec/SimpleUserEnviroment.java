/*
 * Holds a user's login name, client IP, session id and channel exactly as passed to the
 * constructor, and keeps attributes in a per-instance map. The methods with no backing data return
 * null, an empty string or zero, and setPermission ignores its arguments, so getPermission stays
 * null.
 */
package com.ssm.common.sec;

import java.security.Permission;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

/**
 * User environment built from given values, with attributes kept in memory.
 */
public class SimpleUserEnviroment implements UserEnvironment {

    private String userName;
    private String ipAddress;
    private String channelType;
    private String sessionId;
    /**
     * Each instance has its own map; setAttribute with an existing key replaces the old value, and
     * HashMap accepts null keys and values.
     */
    private Map userObject = new HashMap();

    /**
     * Arguments come in the order user, IP, session, channel, which differs from the field order,
     * so callers must pass the channel last.
     */
    public SimpleUserEnviroment(String usrName, String ip, String session,
            String channel) {
        this.userName = usrName;
        this.ipAddress = ip;
        this.channelType = channel;
        this.sessionId = session;
    }

    public LoginContext getLoginContext() {
        return null;
    }

    public Subject getSubject() {
        return null;
    }

    public String getLoginName() {
        return userName;
    }

    public String getFullName() {
        return "";
    }

    public int getUserId() {
        return 0;
    }

    public Principal[] getGroups() {
        return null;
    }

    public String getChannel() {
        return channelType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getClientIp() {
        return ipAddress;
    }

    public Permission getPermission(String role) {
        return null;
    }

    public void setPermission(String role, Permission permission) {
    }

    public Object getAttribute(String key) {
        return userObject.get(key);
    }

    public void setAttribute(String key, Object object) {
        userObject.put(key, object);
    }

}
