package com.ssm.common.sec;

/**
 * Holds the current user's environment for the calling thread; a login filter (or a test) puts it
 * in with setUserenvironment.
 */
public class UserEnvironmentHelper {

    /**
     * One value is kept per thread. A pooled thread keeps it until it is set again, so it is
     * cleared by setting null, as the tests do.
     */
    private static final ThreadLocal userEnvironment = new ThreadLocal();

    public static UserEnvironment getUserenvironment() {
        return (UserEnvironment) userEnvironment.get();
    }

    public static void setUserenvironment(UserEnvironment userenvironment) {
        userEnvironment.set(userenvironment);
    }

    /**
     * @return the login name of the current user, or null when no user is set
     */
    public static String getLoginName() {
        UserEnvironment env = getUserenvironment();
        return env == null ? null : env.getLoginName();
    }
}
