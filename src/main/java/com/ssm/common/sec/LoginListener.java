/*
 * Callback made after login with the user's UserEnvironment.
 */
package com.ssm.common.sec;

import com.ssm.common.exception.BocException;

public interface LoginListener {
    public void postLogin(UserEnvironment env) throws BocException;
}
