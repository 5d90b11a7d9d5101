/*
 * Callback made before logout with the user's UserEnvironment.
 */
package com.ssm.common.sec;

import com.ssm.common.exception.BocException;

public interface LogoutListener {
    public void preLogout(UserEnvironment env) throws BocException;
}
